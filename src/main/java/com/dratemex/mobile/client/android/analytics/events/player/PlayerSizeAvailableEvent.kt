/*
 * Width and height are Long values stored as given, and dispatch goes to the collector's
 * PlayerSizeAvailableEvent overload when a collector is present.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The size of the player view is known.
 */
class PlayerSizeAvailableEvent(val width: Long, val height: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYER_SIZE_AVAILABLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
