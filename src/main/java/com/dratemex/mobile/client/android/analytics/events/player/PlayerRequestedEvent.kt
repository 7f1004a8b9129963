/*
 * Stores requestedTimeMs, the same field name PlayRequestedEvent uses, so only the class tells the
 * two apart; dispatch uses the PlayerRequestedEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A player was created (elapsed-realtime ms).
 */
class PlayerRequestedEvent(val requestedTimeMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYER_REQUESTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
