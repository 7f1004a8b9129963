/*
 * Records the new captions state and the position in seconds.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user turned captions on or off.
 */
class CaptionsToggleEvent(val captionsEnabled: Boolean, val currentPositionSecs: Long) : TelemetryEvent() {

    /**
     * The inverse of captionsEnabled: turning captions off gives true.
     */
    val isToggleOff: Boolean
        get() = !captionsEnabled

    /**
     * Gives the text "CAPTIONS_TOGGLE", which UiEventType.fromString turns back into
     * CAPTIONS_TOGGLE.
     */
    override fun type() = UiEventType.CAPTIONS_TOGGLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
