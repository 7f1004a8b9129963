/*
 * Gives every RecyclerView item, the last one included, a right offset of spacing pixels and no
 * left, top or bottom offset; set replaces whatever offsets were passed in.
 */
package com.yahoo.otterdroid.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [spacing] pixels after each item of a row.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, spacing, 0)
    }
}
