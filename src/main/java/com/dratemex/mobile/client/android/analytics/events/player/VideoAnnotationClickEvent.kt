/*
 * Records a click on a video annotation with its index, action, click data and common params. The
 * media and break items go to the base class, and type() reports VIDEO_ANNOTATION_CLICK_EVENT.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Unlike the base class, this constructor takes non-null media and break items, so the event
 * cannot be built without both.
 */
class VideoAnnotationClickEvent(val annotationIndex: Int,
                                val annotationAction: String,
                                val annotationClickData: String,
                                mediaItem: MediaItem<*, *, *, *, *, *>,
                                breakItem: BreakItem,
                                val videoAnnotationCommonParams: VideoAnnotationCommonParams):
    TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * Passes this with its concrete static type, so the collector overload for this event is
     * chosen.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_CLICK_EVENT.toString()
    }
}
