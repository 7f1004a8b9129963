/*
 * Describes one live-sync decision: the sync mode and strategy the player used, with playback
 * rate, latency, buffer length and clock readings. The init block copies the constructor arguments
 * into read-only properties, and processTelemetryEvent passes the event to the collector's
 * overload for this type.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class VideoSyncEvent @JvmOverloads constructor(syncMode: String,
                                 syncStrategy: String,
                                 durationMs: Long = 0,
                                 playbackRate: Float = 0F,
                                 liveLatencyMs: Long = 0,
                                 targetLatencyMs: Long = 0,
                                 buffLengthMs: Long = 0,
                                 ntpTimeMs: Long = 0,
                                 systemTimeMs: Long = 0
) : TelemetryEvent() {
    /**
     * Source-only annotation whose companion holds the syncMode strings; the constructor does not
     * check its argument against them.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SyncMode {
        companion object {
            const val CLIENT = "client"
            const val CLIENTSERVER = "server"
        }
    }

    /**
     * Holds the syncStrategy strings in the same way as SyncMode.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SyncStrategy {
        companion object {
            const val PLAYBACKRATE = "pr"
            const val NONE = "none"
            const val SEEK = "seek"
            const val PAUSE = "pause"
        }
    }

    val durationMs:Long
    val syncStrategy:String
    val syncMode:String
    val playbackRate:Float
    val liveLatencyMs:Long
    val buffLengthMs:Long
    val targetLatencyMs:Long
    val ntpTimeMs:Long
    val systemTimeMs:Long

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * Only strategy, duration and rate are printed; the mode, latency, buffer and clock fields are
     * left out.
     */
    override fun toString(): String {
        return "VideoSyncEvent{" +
                "syncStrategy=" + syncStrategy +
                ", durationMs=" + durationMs +
                ", playbackRate=" + playbackRate +
                " } " + super.toString()
    }

    override fun type(): String {
        return TelemetryEventType.VIDEO_SYNC.toString();
    }

    init {
        this.durationMs = durationMs
        this.syncStrategy = syncStrategy
        this.syncMode = syncMode
        this.playbackRate = playbackRate
        this.liveLatencyMs = liveLatencyMs
        this.buffLengthMs = buffLengthMs
        this.targetLatencyMs = targetLatencyMs
        this.ntpTimeMs = ntpTimeMs
        this.systemTimeMs = systemTimeMs
    }
}
