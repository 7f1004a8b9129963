/*
 * Carries the playback start time in milliseconds; processing leaves the collector untouched.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class PlaybackBegunEvent(val playbackBeginTimeMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYBACK_BEGUN.toString()

    override fun processTelemetryEvent(collector: AnalyticsCollector?) {
        // No-op
    }
}
