/*
 * Grid layout manager that lets focus leave the grid leftwards: a left move from a first-column
 * item goes to whatever view the provider returns, while every other focus search keeps the
 * default result.
 */
package com.yahoo.otterdroid.following

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MoreTopicsGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean, val focusProvider: FocusTargetProvider?) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    interface FocusTargetProvider {
        fun getFocusTarget(): View?
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        // Only children laid out by this grid carry its LayoutParams, so any other focused view
        // skips the column check.
        if (focused.layoutParams is LayoutParams) {
            val position = getPosition(focused);
            val span = spanSizeLookup.getSpanIndex(position, spanCount)
            // Moving left out of the first column hands focus to the provider's view
            if (span == 0 && direction == View.FOCUS_LEFT) {
                return focusProvider?.getFocusTarget()
            }
        }
        return null
    }

    /**
     * Returning null drops the candidate the grid would otherwise fall back to when a focus search
     * finds nothing.
     */
    override fun onFocusSearchFailed(focused: View, direction: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        return null
    }
}
