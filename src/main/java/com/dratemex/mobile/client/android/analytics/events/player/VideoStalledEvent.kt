/*
 * Reports a stall of stallSeconds between two play positions in ms, with an EventSourceType value.
 * It holds no media item, and its type name comes from ST_VIDEO_STALLED.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback stalled for longer than the timeout.
 */
class VideoStalledEvent(val stallSeconds: Long, val previousPlayTimeMs: Long, val currentPlayTimeMs: Long, val eventSourceType: EventSourceType) : TelemetryEvent() {

    override fun type() = TelemetryEventType.ST_VIDEO_STALLED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
