/*
 * Holds one bitrate switch at a playback position in ms, with the old and new bitrates in bits per
 * second, and passes itself to a collector when one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The bitrate of the video changed.
 */
class VideoBitrateChangedEvent(val currentPositionMs: Long, val currentBitrateBps: Long, val previousBitrateBps: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.VIDEO_BIT_RATE_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
