/*
 * Binds section sort rows, showing the action id as the row's rank. Focus is routed from the row
 * to its title container, and the container's focus toggles a tip.
 */
package com.yahoo.otterdroid.onboarding

import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.yahoo.otterdroid.R

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist

class SectionSortActionsStylist : GuidedActionsStylist() {
    override fun onProvideItemLayoutId(): Int = R.layout.item_onboarding_section_sort

    override fun onBindViewHolder(viewHolder: GuidedActionsStylist.ViewHolder, action: GuidedAction) {
        super.onBindViewHolder(viewHolder, action)
        viewHolder.itemView?.apply {
            val rank = findViewById<TextView>(R.id.section_type_rank)
            rank?.text = action.id.toString()
            val layout = findViewById<FrameLayout>(R.id.section_type_title_container)
            val tip = findViewById<TextView>(R.id.section_type_tip)
            // Any focus that lands on the row is passed to the title container, so the container
            // is where focus and the tip live.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    layout?.requestFocus()
                }
            }
            layout.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    tip.isVisible = true
                } else {
                    // isInvisible keeps the tip's space in the layout, so the row does not shift
                    // as focus moves.
                    tip.isInvisible = true
                }
            }
            // Forward clicks on the title container to the item view
            layout.setOnClickListener {
                performClick()
            }
        }
    }
}
