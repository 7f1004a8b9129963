/*
 * Data-free; unlike OMAdTelemetryEvent, it does reach a collector, through the OMDisabledEvent
 * overload, whenever the collector passed in is non-null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Open Measurement is off for this player.
 */
class OMDisabledEvent() : TelemetryEvent() {

    override fun type() = TelemetryEventType.OM_DISABLED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
