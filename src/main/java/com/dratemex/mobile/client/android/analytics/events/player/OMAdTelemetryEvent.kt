/*
 * Dispatch returns Unit without calling the collector, and the collector declares no overload for
 * this type.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * An Open Measurement ad event.
 */
class OMAdTelemetryEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.OM_AD_EVENT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = Unit
}
