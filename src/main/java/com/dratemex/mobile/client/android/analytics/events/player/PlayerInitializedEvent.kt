/*
 * The timestamp field is initializedTime; dispatch calls the PlayerInitializedEvent overload of a
 * non-null collector and otherwise just returns Unit.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player began initializing (elapsed-realtime ms).
 */
class PlayerInitializedEvent(val initializedTime: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.PLAYER_INITIALIZED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
