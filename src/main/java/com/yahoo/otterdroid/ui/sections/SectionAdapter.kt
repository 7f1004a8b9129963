/*
 * Holds the playlist section rows for a leanback list and tracks which row is marked as the
 * current section. The mark lives both as a flag on its SectionPresenterItem and as
 * currentSectionPos, which is -1 when nothing is marked. updateSections and setCurrentSection
 * change both together. Sections are matched only by label, so sections sharing a label cannot be
 * told apart here.
 */
package com.yahoo.otterdroid.ui.sections

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import com.yahoo.android.vemodule.models.VEPlaylistSection

class SectionAdapter(presenter: Presenter) : ArrayObjectAdapter(presenter) {

    companion object {
        private const val TAG = "SectionAdapter"
    }

    /**
     * Both methods here check this against size() before using it as an index.
     */
    var currentSectionPos: Int = -1
        private set

    /**
     * Resets only the position; the flag on the previously marked item stays set.
     */
    fun clearCurrentSectionPos() {
        currentSectionPos = -1
    }

    fun updateSections(sections: List<SectionPresenterItem>) {
        // Carry the current-section flag over to the matching new item
        if (size() > 0 && currentSectionPos >= 0 && currentSectionPos < size()) {
            val currentSection = (get(currentSectionPos) as SectionPresenterItem).section
            // The incoming items are changed in place, so the caller's list comes back flagged,
            // and several items can be flagged if labels repeat.
            val itRemove = sections.listIterator()
            while (itRemove.hasNext()) {
                val newSection = itRemove.next()
                if (newSection.section.label == currentSection.label) {
                    newSection.isCurrentSection = true
                }
            }
        }
        // The stored position is recomputed after the diff, since the flagged row may have moved.
        setItems(sections, SectionDiffCallback())
        currentSectionPos = -1
        // Example: if the flagged section moves from row 2 to row 5, the scan stops at 5; if it
        // vanished, the position stays -1.
        for (i in 0 until size()) {
            if ((get(i) as SectionPresenterItem).isCurrentSection) {
                currentSectionPos = i
                break
            }
        }
    }

    fun setCurrentSection(section: VEPlaylistSection?) {
        if (currentSectionPos >= 0 && currentSectionPos < size()) {
            (get(currentSectionPos) as SectionPresenterItem).isCurrentSection = false
            notifyItemRangeChanged(currentSectionPos, 1)
        }

        if (section == null) {
            return
        }

        // The first label match wins, and only that row is redrawn.
        for (i in 0 until size()) {
            val newSection = get(i) as SectionPresenterItem
            if (section.label == newSection.section.label) {
                currentSectionPos = i
                newSection.isCurrentSection = true
                notifyItemRangeChanged(currentSectionPos, 1)
                return
            }
        }

        // No label matched, so nothing remains marked once the old mark is cleared.
        currentSectionPos = -1
    }
}
