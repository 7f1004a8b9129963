/*
 * Carries no data; its type name is NOT_IN_POPOUT's toString, and a non-null collector gets it
 * through the matching overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player left the pop-out window.
 */
class NotInPopoutEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.NOT_IN_POPOUT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
