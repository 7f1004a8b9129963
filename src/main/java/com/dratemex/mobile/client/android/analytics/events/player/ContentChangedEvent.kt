/*
 * Records the playlist index moved to and hands the nullable media item and break item to
 * TelemetryEventWithMediaItem. Its type name comes from ST_CONTENT_CHANGED, and a non-null
 * collector receives it through the ContentChangedEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player moved to another item of its playlist.
 */
class ContentChangedEvent(val indexOfContent: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type() = TelemetryEventType.ST_CONTENT_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
