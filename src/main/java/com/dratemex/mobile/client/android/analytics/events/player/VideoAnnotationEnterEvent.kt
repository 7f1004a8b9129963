/*
 * Telemetry event for entering an annotation that carries the sequence counter and the index, a
 * start-time pair and shared common parameters, with the media and break items passed to the
 * superclass.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The start times travel as one VideoAnnotationStartTimeParams value.
 */
class VideoAnnotationEnterEvent(

        val annotationSequenceCounter: Int,
        val annotationIndex: Int,
        val videoAnnotationStartTimeParams: VideoAnnotationStartTimeParams,
        mediaItemStar: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val videoAnnotationCommonParams: VideoAnnotationCommonParams) : TelemetryEventWithMediaItem(mediaItemStar, breakItem) {

    /**
     * The type string is the enum constant's toString.
     */
    override fun type(): String {
        return TelemetryEventType.VIDEO_ANNOTATION_ENTER_EVENT.toString()
    }

    /**
     * Kotlin resolves this call on the static type of this, so the collector's overload for this
     * event class is chosen.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
