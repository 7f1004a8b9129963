/*
 * Flips the captions-enabled flag on the control's captions source when clicked, then logs the
 * toggle with the player's current position; clicks do nothing while no player is attached.
 */
package app.player

import android.view.View
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent
import com.yahoo.otterdroid.video.UserClosedCaptionsControlView

class CaptionsClickListener(private val captionsView: UserClosedCaptionsControlView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val player = captionsView.player ?: return

        with(captionsView.captionsSource) {
            closedCaptionsEnabled = !closedCaptionsEnabled
        }

        // The flag logged is the negation of the just-flipped value, which is the value it held
        // before this click.
        player.logEvent(CaptionsToggleEvent(!captionsView.captionsSource.closedCaptionsEnabled,
                captionsView.captionStateHolder.getPositionSeconds(player)))
    }
}
