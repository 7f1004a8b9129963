/*
 * Records a volume change from previousVolume to newVolume as plain integers, with no unit or
 * range checked here, plus the position in seconds. The event passes itself to a collector when
 * one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The volume changed.
 */
class VolumeChangeEvent(val previousVolume: Int, val newVolume: Int, val currentPositionSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.VOLUME_CHANGE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
