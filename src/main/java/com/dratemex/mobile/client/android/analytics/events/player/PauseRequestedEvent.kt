/*
 * Besides the request time, stores two nullable strings, lightrayMetrics and lightrayError, as
 * given, then dispatches to the PauseRequestedEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A pause was asked for (elapsed-realtime ms).
 */
class PauseRequestedEvent(val requestedTimeMs: Long, val lightrayMetrics: String?, val lightrayError: String?) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PAUSE_REQUESTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
