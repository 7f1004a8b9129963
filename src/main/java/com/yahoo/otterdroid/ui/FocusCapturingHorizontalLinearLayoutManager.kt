/*
 * A horizontal LinearLayoutManager that keeps focus on the current item for up and down moves, and
 * for moves past either end of the list. All other moves go to the normal search.
 */
package com.yahoo.otterdroid.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

class FocusCapturingHorizontalLinearLayoutManager(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun onInterceptFocusSearch(
        focused: View,
        direction: Int
    ): View? {
        // Returning focused from onInterceptFocusSearch ends the search with focus unchanged.
        if (direction == View.FOCUS_DOWN) return focused
        if (direction == View.FOCUS_UP) return focused
        // Positions are 0-based, so with 5 items the last is at position 4.
        if (direction == View.FOCUS_RIGHT && getPosition(focused) == itemCount - 1) {
            return focused
        } else if (direction == View.FOCUS_LEFT && getPosition(focused) == 0) {
            return focused
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
