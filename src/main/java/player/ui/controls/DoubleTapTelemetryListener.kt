package player.ui.controls

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.ui.DoubleTapToSeekView

/**
 * Monitors telemetry and disables or enables the double tap to seek view based on the AD_START and
 * VIDEO STARTED events.
 */
internal class DoubleTapTelemetryListener(private val view: DoubleTapToSeekView)
    : TelemetryListener {

    /**
     * Event types are compared as strings, so only an exact match on the enum name switches state,
     * and all other events leave the state unchanged.
     */
    override fun onEvent(event: TelemetryEvent) {
        super.onEvent(event)
        when (event.type()) {
            // Double tap stays disabled from an ad start until the next video start.
            TelemetryEventType.AD_START_EVENT.toString() ->
                    view.state = DoubleTapToSeekView.DoubleTapToSeekState.DISABLED
            TelemetryEventType.VIDEO_STARTED.toString() ->
                    view.state = DoubleTapToSeekView.DoubleTapToSeekState.ENABLED
        }
    }
}
