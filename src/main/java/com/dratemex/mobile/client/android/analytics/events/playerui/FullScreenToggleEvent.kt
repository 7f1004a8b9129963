/*
 * Records the new full-screen state, the position in seconds, and whether TAP or GES caused the
 * change.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The player entered or left full screen, by tap or by gesture.
 */
class FullScreenToggleEvent(
    val isFullScreen: Boolean,
    val currentPositionSec: Long,
    val fullScreenToggleAction: FullScreenToggleAction
) : TelemetryEvent() {

    /**
     * This enum has no text field, so its name(), TAP or GES, is its only text form.
     */
    enum class FullScreenToggleAction {
        TAP,
        GES
    }

    override fun type() = UiEventType.FULLSCREEN_TOGGLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
