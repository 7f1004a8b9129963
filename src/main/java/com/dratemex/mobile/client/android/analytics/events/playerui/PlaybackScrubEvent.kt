/*
 * Records a scrub from scrubBeginMs to scrubEndMs, with the time watched in ms, a numeric
 * seekRequestType and the kind of scrub. @JvmOverloads also gives Java callers a four-argument
 * constructor that fills in SEEK_BAR.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user scrubbed from one position to another.
 */
class PlaybackScrubEvent @JvmOverloads constructor(
    val seekRequestType: Long,
    val scrubBeginMs: Long,
    val scrubEndMs: Long,
    val durationWatchedMs: Long,
    val scrubEventType: ScrubEventType = ScrubEventType.SEEK_BAR
) : TelemetryEvent() {

    override fun type() = UiEventType.PLAYBACK_SCRUB.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
