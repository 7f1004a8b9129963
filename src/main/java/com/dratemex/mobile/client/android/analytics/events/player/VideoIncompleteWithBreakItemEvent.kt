package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * videoIncomplete means the player got torn down before video playback completed.
 *
 */
class VideoIncompleteWithBreakItemEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val playbackExitTimeMs: Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type(): String {
        return TelemetryEventType.VIDEO_INCOMPLETE_WITH_BREAK_ITEM.toString()
    }

    /**
     * The collector never sees this event, so it only reaches consumers that read type() or
     * toString().
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // do nothing - we will not process this internally
    }

    /**
     * Appends the base description so the media and break details from the parent also appear in
     * the log output.
     */
    override fun toString(): String {
        return "VideoIncompleteEventWithBreakItem{" +
                "playbackExitTimeMs=" + playbackExitTimeMs +
                " } " + super.toString()
    }
}
