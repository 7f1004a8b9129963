/*
 * Telemetry event for an annotation failure that records an error code and message along with the
 * annotation type and the playback time.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VideoAnnotationErrorEvent(

        val errorCode: String,
        val errorString: String,
        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val annotationType: String,
        val playbackTime: Int
) : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The type string comes from the enum constant's toString.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_ERROR_EVENT.toString()
    }

    /**
     * Passing this makes Kotlin choose the collector overload for this event's static type.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
