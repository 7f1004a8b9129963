/*
 * A telemetry event that carries the ad's start time and duration, while the media and break items
 * go to TelemetryEventWithMediaItem. type names it by the AD_START_EVENT constant, and
 * processTelemetryEvent hands the event to the collector's overload for AdStartEvent.
 */
package com.dratemex.mobile.client.android.analytics.events

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad (breakItem of mediaItem) began playing (elapsed-realtime ms), with its duration.
 */
class AdStartEvent(mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?, val adStartTimeMs: Long, val durationMs: Long) :
    TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type() = TelemetryEventType.AD_START_EVENT.toString()

    /**
     * With a null collector nothing is processed and Unit is returned.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
