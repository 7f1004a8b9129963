/*
 * Carries a beacon name and optional parameters to the collector, like the other media-item
 * events.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * A beacon of an ad break, by name, with its parameters.
 */
class AdBreakEvent(
    val eventName: String,
    val eventParams: Map<String, Any>?,
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * Another name for eventName, so both always return the same string.
     */
    val beaconName: String
        get() = eventName

    override fun type() = TelemetryEventType.AD_BREAK_EVENT.toString()

    /**
     * A null collector makes this call do nothing.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
