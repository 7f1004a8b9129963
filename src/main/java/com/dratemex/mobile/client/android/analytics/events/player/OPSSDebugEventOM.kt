/*
 * Its type name comes from the OPSS constant, and dispatch reaches the collector's
 * OPSSDebugEventOM overload if the collector is non-null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The on-player debug overlay asked for OM details.
 */
class OPSSDebugEventOM() : TelemetryEvent() {

    override fun type() = TelemetryEventType.OPSS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
