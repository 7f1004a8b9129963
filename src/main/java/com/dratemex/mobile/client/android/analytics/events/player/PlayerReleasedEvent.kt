/*
 * Stores releasedTimeMs and routes itself to the PlayerReleasedEvent overload; the type name is
 * read from the PLAYER_RELEASED constant's toString.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player was released (elapsed-realtime ms).
 */
class PlayerReleasedEvent(val releasedTimeMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYER_RELEASED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
