/*
 * Telemetry event for annotation initialisation that records how many annotations there are, an
 * app context string, the annotation type and the playback time.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VideoAnnotationInitEvent(

        val annotationCount: Int,
        val appContext: String,
        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val annotationType: String,
        val playbackTime: Int
) : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The type string is the enum constant's toString.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_INIT_EVENT.toString()
    }

    /**
     * Kotlin picks the collector overload from the static type of this, so the collector receives
     * this exact event class.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
