/*
 * Records an item that stopped early at incompleteTimeMs, together with an EventSourceType value.
 * No break item is attached, and the event passes itself to a collector when one is given.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The item stopped before its end.
 */
class VideoIncompleteEvent(mediaItem: MediaItem<*, *, *, *, *, *>?, val incompleteTimeMs: Long, val eventSourceType: EventSourceType) : TelemetryEventWithMediaItem(mediaItem, null) {

    override fun type() = TelemetryEventType.VIDEO_INCOMPLETE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
