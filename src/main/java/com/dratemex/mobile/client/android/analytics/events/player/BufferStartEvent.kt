/*
 * Data-free marker whose dispatch calls the collector's BufferStartEvent overload; with a null
 * collector the safe call yields Unit and nothing runs.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player has started buffering.
 */
class BufferStartEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.BUFFER_START.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
