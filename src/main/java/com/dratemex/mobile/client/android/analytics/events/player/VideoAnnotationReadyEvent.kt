/*
 * Telemetry event marking an annotation as ready that carries only the annotation type and the
 * playback time beyond the media and break items.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VideoAnnotationReadyEvent(

        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val annotationType: String,
        val playbackTime: Int
) : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The type string is the enum constant's toString.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_READY_EVENT.toString()
    }

    /**
     * Kotlin resolves this call on the static type of this, so the matching collector overload
     * runs.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
