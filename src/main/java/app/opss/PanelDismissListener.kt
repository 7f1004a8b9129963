/*
 * Calls hideFullScreen on the overlay when the dialog it listens to is dismissed.
 */
package app.opss

import android.content.DialogInterface

internal class PanelDismissListener(private val panel: PlayerStatsOverlay): DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        panel.hideFullScreen()
    }
}
