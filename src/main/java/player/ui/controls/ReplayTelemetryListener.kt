package player.ui.controls

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.ui.ReplayControlView

/**
 * Shows the replay button when the video is completed, and hides it when the video is preparing or
 * playing.
 */
internal class ReplayTelemetryListener(val view: ReplayControlView) : TelemetryListener {
      override fun onEvent(event: TelemetryEvent) {
            when (event.type()) {
                  // On completion the view is shown only if it is not in picture-in-picture.
                  TelemetryEventType.VIDEO_COMPLETED.toString() -> ReplayControlView.showIfNotInPip(view)
                  // Both preparing and playing hide the button, which covers a restart after a
                  // replay.
                  TelemetryEventType.PLAYING.toString(), TelemetryEventType.VIDEO_PREPARING.toString() -> ReplayControlView.hideView(view)
            }
      }
}
