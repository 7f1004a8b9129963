/*
 * Moves the attached player to the next or previous video, depending on the view's direction, and
 * sends a matching analytics event tagged with its origin.
 */
package app.player

import android.view.View
import com.google.android.exoplayer2.C
import com.yahoo.otterdroid.video.SkipVideoView
import app.analytics.EventTracker

class SkipClickListener(private val skipView: SkipVideoView) : View.OnClickListener {
    override fun onClick(view: View?) {
        val otterPlayer = skipView.player ?: return
        if (skipView.isForward) {
            // Passes ExoPlayer's unset-time constant instead of a start position.
            otterPlayer.skipNextVideo(C.TIME_UNSET)
            EventTracker.createEvent("player_skip_next")
                .addParam("itc", "controls_menu")
                .send()
        } else {
            otterPlayer.skipPreviousVideo(C.TIME_UNSET)
            EventTracker.createEvent("player_skip_previous")
                .addParam("itc", "controls_menu")
                .send()
        }
    }
}
