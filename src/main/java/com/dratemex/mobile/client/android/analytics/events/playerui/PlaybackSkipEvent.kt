/*
 * Carries only the skip amount the user asked for, in ms, with no playback position. The event
 * passes itself to a collector when one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user skipped forward or back.
 */
class PlaybackSkipEvent(val skipAmountUserRequestedMS: Long) : TelemetryEvent() {

    override fun type() = UiEventType.PLAYBACK_SKIP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
