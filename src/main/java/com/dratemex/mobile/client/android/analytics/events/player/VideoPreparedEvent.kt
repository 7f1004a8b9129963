/*
 * Carries only the moment preparation finished. Unlike the preparing event it holds no media item,
 * and it passes itself to a collector when one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The media source is prepared (elapsed-realtime ms).
 */
class VideoPreparedEvent(val preparedTime: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.VIDEO_PREPARED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
