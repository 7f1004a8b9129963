/*
 * No payload; a non-null collector receives it through the PlayingEvent overload, and its toString
 * is the PLAYING constant's string.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback has started or resumed.
 */
class PlayingEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYING.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
