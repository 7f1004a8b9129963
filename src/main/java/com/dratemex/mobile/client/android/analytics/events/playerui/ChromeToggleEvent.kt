/*
 * Records whether the controls are now hidden and the playback position in seconds at that moment.
 * The event passes itself to a collector when one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The controls were shown or hidden.
 */
class ChromeToggleEvent(val isChromeHidden: Boolean, val currentPositionSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.CHROME_TOGGLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
