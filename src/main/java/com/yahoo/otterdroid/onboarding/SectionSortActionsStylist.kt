package com.yahoo.otterdroid.onboarding

import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.yahoo.otterdroid.R

import k.p.q.u_2
import k.p.q.z

class SectionSortActionsStylist : z() {
    override fun n(): Int = R.layout.item_onboarding_section_sort

    /**
     * The item view only passes focus to the title container, so focus handling and the tip live
     * there.
     */
    override fun g(viewHolder: z.e, action: u_2) {
        super.g(viewHolder, action)
        viewHolder.itemView?.apply {
            val rank = findViewById<TextView>(R.id.section_type_rank)
            // Shows the action id as the rank number.
            rank?.text = action.a.toString()
            val layout = findViewById<FrameLayout>(R.id.section_type_title_container)
            val tip = findViewById<TextView>(R.id.section_type_tip)
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    layout?.requestFocus()
                }
            }
            // Hiding the tip with isInvisible keeps its space, so the row does not change height
            // as focus moves.
            layout.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    tip.isVisible = true
                } else {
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
