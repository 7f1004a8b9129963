/*
 * Flips a stats entry on click: the view id picks the entry and its toggle, and setToggleState
 * gets VISIBLE with true or GONE with false.
 */
package app.opss

import android.view.View

internal class ToggleClickListener(private val panel: PlayerStatsOverlay): View.OnClickListener {
    override fun onClick(view: View) {
        val id = view.id
        // flip the shown state of the entry that belongs to the clicked view
        val detailEntry = panel.textEntriesByViewId[id]!!
        if (!detailEntry.value) {
            detailEntry.setValue(true)
            // A null key still flips the value but skips setToggleState.
            detailEntry.key?.let {
                PlayerStatsOverlay.setToggleState(panel, it, panel.individualToggles[id]!!, View.VISIBLE, true)
            }
        } else {
            detailEntry.setValue(false)
            detailEntry.key?.let {
                PlayerStatsOverlay.setToggleState(panel, it, panel.individualToggles[id]!!, View.GONE, false)
            }
        }
    }
}
