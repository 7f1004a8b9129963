/*
 * Wraps a non-null map of string keys to string values and forwards itself to the collector's
 * ExtraCommonParamsEvent overload when a collector is present.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Parameters to add to every later analytics event.
 */
class ExtraCommonParamsEvent(val extraCommonParams: Map<String, String>) : TelemetryEvent() {

    override fun type() = TelemetryEventType.EXTRA_COMMON_PARAMS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
