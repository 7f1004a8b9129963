/*
 * Carries no data; given a collector, it calls that collector's BufferFinishEvent overload, and a
 * null collector makes dispatch a no-op.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player has finished buffering.
 */
class BufferFinishEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.BUFFER_FINISH.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
