/*
 * Records a volume change at a playback position, from volumeBegin to volumeEnd, and lets the
 * collector ask whether the change crossed the mute threshold.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VolumeChangedEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>?,
        breakItem: BreakItem?,
        val currentPositionMs: Long,
        val volumeBegin: Float,
        val volumeEnd: Float
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * Any volume below 0.0001 counts as muted, so 0.00005 is muted while 0.001 is not.
     */
    fun isMuted(audioVolume: Float): Boolean {
        return audioVolume < 0.0001
    }

    fun hasMuteStatusChanged() : Boolean {
        // True only when exactly one end is muted: 0.5 to 0.0 gives true, while 0.5 to 0.2 gives
        // false.
        return isMuted(volumeBegin) != isMuted(volumeEnd)
    }

    fun isEndVolumeMuted(): Boolean {
        return isMuted(volumeEnd)
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String {
        return TelemetryEventType.VOLUME_CHANGE.toString()
    }

    override fun toString(): String {
        return "VolumeChangedEvent{" +
                "currentPositionMs=" + currentPositionMs +
                ", volumeBegin=" + volumeBegin +
                ", volumeEnd=" + volumeEnd +
                '}'.toString() +
                super.toString()
    }


}
