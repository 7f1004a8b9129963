/*
 * Records that a video annotation was shown, with its index, the integer
 * playerEnterAnnotationTime, and its display and common params. The collector receives it through
 * its own overload, and type() reports VIDEO_ANNOTATION_DISPLAY_EVENT.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * mediaItemStar is kept as a non-null property and also passed to the base, so the same item is
 * reachable as mediaItemStar and as the base's nullable mediaItem.
 */
class VideoAnnotationDisplayEvent(val annotationIndex: Int,
                                  val playerEnterAnnotationTime: Int,
                                  val videoAnnotationDisplayParams: VideoAnnotationDisplayParams,
                                  val mediaItemStar: MediaItem<*, *, *, *, *, *>,
                                  breakItem: BreakItem,
                                  val videoAnnotationCommonParams: VideoAnnotationCommonParams):
    TelemetryEventWithMediaItem(mediaItemStar, breakItem) {
    /**
     * Passes this with its concrete static type, so the collector overload for this event is
     * chosen.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_DISPLAY_EVENT.toString()
    }
}
