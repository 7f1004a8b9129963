/*
 * Wraps a playlist section with the current-section flag the adapter toggles and a placeholder
 * text fixed at construction. The placeholder is the label, or the display title when the label is
 * empty. isCelebritySection requires a non-null entity whose type equals the celebrity constant.
 */
package com.yahoo.otterdroid.ui.sections

import com.yahoo.android.vemodule.models.VEPlaylistSection

class SectionPresenterItem(val section: VEPlaylistSection, var isCurrentSection: Boolean = false, val placeholderText: String = formatPlaceholderText(section)) {
    companion object {
        private const val CELEBRITY_TYPE = "celebrity"

        fun isCelebritySection(section: VEPlaylistSection): Boolean {
            val entity = section.entity
            return entity != null && CELEBRITY_TYPE == entity.type
        }

        fun formatPlaceholderText(section: VEPlaylistSection): String {
            if (section.label.length > 0) {
                return section.label
            } else {
                return if (section.displayTitle.length > 0) section.displayTitle else ""
            }
        }
    }
}
