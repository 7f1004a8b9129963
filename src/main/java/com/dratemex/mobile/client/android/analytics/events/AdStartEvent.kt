package com.dratemex.mobile.client.android.analytics.events

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType

/**
 * An ad began playing (elapsed-realtime ms), with its duration.
 */
class AdStartEvent(val adStartTimeMs: Long, val durationMs: Long) : TelemetryEvent() {

    override fun type() = TelemetryEventType.AD_START_EVENT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
