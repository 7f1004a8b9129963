/*
 * Reports a playback failure with an optional error code and text. The main constructor ties the
 * failure to a media item and a break item; isFatal tells whether the failure ends playback.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Playback of the item failed; a fatal error ends it.
 */
class VideoErrorEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val errorCode: String?,
    val errorString: String?,
    val isFatal: Boolean
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * Takes errorString before errorCode, the reverse of the main constructor, and passes both on
     * in their right slots with a null break item; named arguments keep callers from swapping the
     * two strings.
     */
    constructor(mediaItem: MediaItem<*, *, *, *, *, *>?, errorString: String?, errorCode: String?, isFatal: Boolean) :
            this(mediaItem, null, errorCode, errorString, isFatal)

    override fun type() = TelemetryEventType.VIDEO_ERROR.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) = analyticsCollector?.processTelemetryEvent(this) ?: Unit
}
