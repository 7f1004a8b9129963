/*
 * Records a mute tap as the muteEnabled flag and the position in seconds. The event passes itself
 * to a collector and does nothing when none is given.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user tapped mute.
 */
class VolumeTapEvent(val muteEnabled: Boolean, val currentPositionSecs: Long) : TelemetryEvent() {

    override fun type() = UiEventType.VOLUME_TAP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
