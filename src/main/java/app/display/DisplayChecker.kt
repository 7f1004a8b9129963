/*
 * Decides whether an external display is present, using either presentation flags or a display
 * count.
 */
package app.display

import android.hardware.display.DisplayManager
import android.view.Display
import app.player.config.PlayerConfig

object DisplayChecker {

    fun hasExternalDisplay(displayManager: DisplayManager): Boolean {
        // Without a display list an external display is assumed
        if (displayManager.displays == null) {
            return true
        }
        // With the flag check on, any display carrying FLAG_PRESENTATION counts. Otherwise, a
        // built-in display plus one mirror gives 2 > 1, which is true.
        return if (PlayerConfig.INSTANCE.sessionManager.isPresentationFlagCheckEnabled()) {
            displayManager.displays.any { display ->
                display.flags and Display.FLAG_PRESENTATION != 0
            }
        } else {
            displayManager.displays.size > 1
        }
    }
}
