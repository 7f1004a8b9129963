/*
 * Reports the start of playback with three bitrates in bits per second and optional metric and
 * error text. durationMs and videoReqType are worked out from the media item on every read, so
 * they follow later changes to the item. A metadata duration of 12.5 reads as 12500. A fraction of
 * a millisecond is cut off, so 1.2345 gives 1234. If any link from the item down to videoReqType
 * is null, videoReqType is null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The item began playing (elapsed-realtime ms), with the bitrates at that moment.
 */
class VideoStartedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    val startedTimeMs: Long,
    val lightrayMetrics: String?,
    val lightrayError: String?,
    val indicatedBitrateBps: Long,
    val estimatedBitrateBps: Long,
    val maxAllowedBitrateBps: Long
) : TelemetryEventWithMediaItem(mediaItem, null) {

    /** The item's duration from its metadata (seconds there), in ms; 0 when unknown. */
    val durationMs: Long
        get() = ((mediaItem?.metaData?.duration ?: 0f) * 1000).toLong()

    /** How the item was requested (e.g. autoplay or click), from its identifier. */
    val videoReqType: String?
        get() = mediaItem?.mediaItemIdentifier?.mediaItemInstrumentation?.videoReqType

    override fun type() = TelemetryEventType.VIDEO_STARTED.toString()

    /**
     * A null collector turns this into Unit with no effect.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
