/*
 * Carries only the playback position in seconds at the tap, under the
 * CAPTIONS_SETTINGS_DEEP_LINK_TAP type name.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user opened the system captions settings.
 */
class CaptionsSettingsDeepLinkTapEvent(val currentPositionSecs: Long) : TelemetryEvent() {

    /**
     * UiEventType has no toString override, so this returns the constant's name, which
     * UiEventType.fromString maps back to the constant.
     */
    override fun type() = UiEventType.CAPTIONS_SETTINGS_DEEP_LINK_TAP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
