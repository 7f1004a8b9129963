/*
 * Marks the start of preparing an item at preparingTimeMs, along with the playWhenReady flag as
 * given. No break item is attached, and the event passes itself to a collector when one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player began preparing an item.
 */
class VideoPreparingEvent(mediaItem: MediaItem<*, *, *, *, *, *>?, val preparingTimeMs: Long, val playWhenReady: Boolean) : TelemetryEventWithMediaItem(mediaItem, null) {

    override fun type() = TelemetryEventType.VIDEO_PREPARING.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
