/*
 * Carries nothing; its type string is OPSS_ADS_DEBUG's toString, and dispatch goes to the
 * collector's OPSSAdsDebugEvent overload when a collector is supplied.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The on-player debug overlay asked for ad details.
 */
class OPSSAdsDebugEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.OPSS_ADS_DEBUG.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
