/*
 * Caption state listener that copies each enabled change onto the cast control view's
 * showClosedCaptions property.
 */
package player.ui.controls

import com.dratemex.mobile.client.android.player.ui.ChromeCastControlView

import player.ui.controls.captions.CaptionsManager

internal class CastControlEnabledListener(
    private val castControlView: ChromeCastControlView
) : CaptionsManager.Listeners.CaptionStateListener() {
    override fun onEnabledChanged(enabled: Boolean) {
        castControlView.showClosedCaptions = enabled
    }
}
