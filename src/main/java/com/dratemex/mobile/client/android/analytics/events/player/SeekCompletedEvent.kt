/*
 * Stores the resulting position as playtimeMs and dispatches itself to the collector's
 * SeekCompletedEvent overload; a null collector makes it a no-op.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek finished at the given position.
 */
class SeekCompletedEvent(val playtimeMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.SEEK_COMPLETED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
