/*
 * Telemetry event for leaving an annotation that records its index, the player time and the Sapi
 * end time as separate Ints, plus common parameters.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Unlike the enter event, the end times here are plain constructor fields rather than a bundled
 * params object.
 */
class VideoAnnotationExitEvent(

        val annotationIndex: Int,
        val playerTimeWhenCueExists: Int,
        val annotationSapiEndTime: Int,
        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val videoAnnotationCommonParams: VideoAnnotationCommonParams)
    : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The type string is the enum constant's toString.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_EXIT_EVENT.toString()
    }

    /**
     * Passing this selects the collector overload for this class's static type.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
