/*
 * Telemetry event for loading an annotation handler that records the handler URL, the annotation
 * type and the playback time, with the media and break items sent to the superclass.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VideoAnnotationLoadEvent(

        val handlerUrl: String,
        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val annotationType: String,
        val playbackTime: Int
) : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The type string is the enum constant's toString.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_LOAD_EVENT.toString()
    }

    /**
     * Passing this selects the collector overload for this event's static type.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
