/*
 * Records a play or pause tap as the action text, which is non-null, unlike most fields of sibling
 * events. It also holds the position in seconds and the seconds watched so far.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user tapped play or pause.
 */
class PlayPauseTapEvent(val action: String, val currentPositionSecs: Long, val durationWatchedSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.VIDEO_PLAY_PAUSE_TAP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
