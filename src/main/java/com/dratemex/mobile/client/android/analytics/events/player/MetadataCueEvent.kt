/*
 * Holds the non-null Cue that was reached and passes itself to the collector's MetadataCueEvent
 * overload; without a collector the call returns Unit.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * A timed metadata cue was entered.
 */
class MetadataCueEvent(val cue: Cue) : TelemetryEvent() {

    override fun type() = TelemetryEventType.METADATA_CUE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
