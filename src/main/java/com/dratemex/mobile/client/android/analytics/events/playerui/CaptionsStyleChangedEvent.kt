/*
 * Records the chosen caption style preset, which may be null, with the position in seconds at the
 * change. The event passes itself to a collector if one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The captions style changed.
 */
class CaptionsStyleChangedEvent(val preset: String?, val currentPositionSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.CAPTIONS_STYLE_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
