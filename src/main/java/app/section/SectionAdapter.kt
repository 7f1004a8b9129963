package app.section

import com.yahoo.android.vemodule.models.VEPlaylistSection
import k.p.q.d
import k.p.q.w0

/**
 * Adapter class for sections
 */

class SectionAdapter(presenter : w0) : d(presenter) {

    /**
     * This is -1 when the last requested section was not found. It starts at 0 even though nothing
     * is marked selected yet.
     */
    private var selectedIndex = 0

    /**
     * Selects a new section in the list
     */
    fun selectSection(section : VEPlaylistSection?){
        // deselect & unselect current, if valid
        if(selectedIndex > -1 && selectedIndex < c()){
            (a(selectedIndex) as SectionItem)
                .selected = false
            // Notifies a change to one item so the old card redraws without its watching label.
            a.c(selectedIndex, 1)
        }

        if(section == null) return; // the current section is still deselected when no new one is given

        // find and select the newly selected section if it is in the list
        for(i in 0 until c()){
            // Matching is by label only, so if labels repeat, the first section with that label
            // wins.
            if((a(i) as SectionItem).section.label == section.label){
                selectedIndex = i
                (a(selectedIndex) as SectionItem).selected = true
                a.c(selectedIndex, 1)
                return
            }
        }
        // Not found: nothing stays selected, and the next call skips the deselect step.
        selectedIndex = -1
    }
}
