/*
 * Records a playback snapshot for a media item or break: position, duration, bitrate figures and
 * buffered time, plus segment records added after construction through addSegmentInfos.
 * getBufferInfo turns those records into a JSON string, which toString embeds, and
 * processTelemetryEvent hands the event to the collector's overload for this type.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.SegmentInfo
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VideoProgressEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem?,
        val currentPositionMs: Long,
        val durationMs: Long,
        val lightrayMetrics: String?,
        val lightrayError: String?,
        val indicatedBitrateBps: Long,
        val estimatedBitrateBps: Long,
        val maxAllowedBitrateBps: Long,
        val bufferedDurationMs : Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    init {
        // Runs before segmentInfos is initialized
        toString()
    }

    /**
     * Starts empty and grows only through addSegmentInfos; each call appends rather than replaces.
     */
    val segmentInfos: MutableList<SegmentInfo> = mutableListOf()
    fun addSegmentInfos(list: List<SegmentInfo>?) {
        // The !! means a null list throws NullPointerException instead of being skipped.
        segmentInfos.addAll(list!!)
    }

    fun getBufferInfo(): String? {
        val outJson = JSONObject()
        val segmentArray = JSONArray()
        // Each record becomes its toJSON value in list order, so two segments give {"seg":[a,b]};
        // the safe call lets the constructor-time toString see the still-null field and yield an
        // empty array.
        segmentInfos?.map { it.toJSON() }?.forEach {
            segmentArray.put(it)
        }
        try {
            outJson.put("seg", segmentArray)
        } catch (e: JSONException) {
            // A failed put yields null rather than partial JSON.
            return null
        }
        return outJson.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }


    override fun type(): String {
        return TelemetryEventType.VIDEO_PROGRESS.toString()
    }

    override fun toString(): String {
        return "VideoProgressEvent{" +
                "currentPositionMs=" + currentPositionMs +
                ", durationMs=" + durationMs +
                ", bufferInfo='" + getBufferInfo() + '\''.toString() +
                " } " + super.toString()
    }

}
