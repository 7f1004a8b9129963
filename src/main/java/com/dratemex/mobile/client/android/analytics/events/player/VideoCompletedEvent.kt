/*
 * Records that an item ended at completedTimeMs. The media item goes to the base class, and no
 * break item is attached.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The item played to its end.
 */
class VideoCompletedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?, val completedTimeMs: Long) : TelemetryEventWithMediaItem(mediaItem, null) {

    override fun type() = TelemetryEventType.VIDEO_COMPLETED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
