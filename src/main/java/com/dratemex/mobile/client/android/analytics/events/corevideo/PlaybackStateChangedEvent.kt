/*
 * Records a playback state transition, keeping the new and the previous state together in one
 * event.
 */
package com.dratemex.mobile.client.android.analytics.events.corevideo

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType

class PlaybackStateChangedEvent(val currentPlaybackState: PlaybackState,
                                val prevPlaybackState: PlaybackState):
        TelemetryEvent() {

    /**
     * Passes itself with its concrete type, so the call goes to the collector overload chosen for
     * this class at compile time.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type() = TelemetryEventType.PLAYBACK_STATE_CHANGED.toString()
}
