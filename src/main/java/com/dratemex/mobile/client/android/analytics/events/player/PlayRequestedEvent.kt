/*
 * Only the request time is stored, unlike PauseRequestedEvent; dispatch calls the collector's
 * PlayRequestedEvent overload when the collector is non-null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Play was asked for (elapsed-realtime ms).
 */
class PlayRequestedEvent(val requestedTimeMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAY_REQUESTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
