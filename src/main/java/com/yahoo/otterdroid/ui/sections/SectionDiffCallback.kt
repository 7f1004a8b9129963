/*
 * Lets leanback's list diff match section rows by label. A matched row is redrawn only when
 * VEUtils reports the sections differ or the current-section flag changed, so moving the highlight
 * rebinds just the affected rows.
 */
package com.yahoo.otterdroid.ui.sections

import androidx.leanback.widget.DiffCallback
import com.yahoo.android.vemodule.utils.VEUtils

class SectionDiffCallback : DiffCallback<SectionPresenterItem>() {
    override fun areItemsTheSame(oldItem: SectionPresenterItem, newItem: SectionPresenterItem): Boolean {
        val oldSection = oldItem.section
        val newSection = newItem.section
        return oldSection.label == newSection.label
    }

    override fun areContentsTheSame(oldItem: SectionPresenterItem, newItem: SectionPresenterItem): Boolean {
        val oldSection = oldItem.section
        val newSection = newItem.section
        return VEUtils.sectionsEqual(oldSection, newSection) && oldItem.isCurrentSection == newItem.isCurrentSection
    }
}
