/*
 * Records both ends of the seek, for example fromPositionMs 30000 and toPositionMs 90000 for a
 * one-minute jump forward, then dispatches to the SeekRequestedEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek was asked for.
 */
class SeekRequestedEvent(val fromPositionMs: Long, val toPositionMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.SEEK_REQUESTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
