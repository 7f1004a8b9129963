/*
 * Holds one Long timestamp, loadedTimeMs, and hands itself to the collector's PlayerLoadedEvent
 * overload; a null collector leaves the call a no-op.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player finished initializing (elapsed-realtime ms).
 */
class PlayerLoadedEvent(val loadedTimeMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYER_LOADED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
