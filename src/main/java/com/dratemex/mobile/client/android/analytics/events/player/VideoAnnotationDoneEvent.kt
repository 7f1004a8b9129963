/*
 * Telemetry event for a finished annotation that records the annotation type and the playback
 * time, with the media and break items handed to the superclass constructor.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The annotation (handler JS / HTML ) has finished presenting itself.
 */
class VideoAnnotationDoneEvent(

        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val annotationType: String,
        val playbackTime: Int
) : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The reported type is the enum constant's toString, so renaming that constant changes the
     * type string.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_DONE_EVENT.toString()
    }

    /**
     * Passing this lets the collector pick the overload that matches this class's static type.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
