/*
 * Keeps a video player near a target delay behind real time, measuring drift either locally or
 * from sync-server offsets. The constructor registers one inner listener that records playback
 * start, program date time and media or session ids, then computes a drift in milliseconds on each
 * frame about to be rendered. Positive drift (ahead) takes the pause branch, negative drift
 * (behind) may seek forward within the buffer, and otherwise the playback rate changes for long
 * enough to cancel the drift. Delayed resume and rate-reset tasks share a main-looper handler,
 * which resetSync clears. Server connections open per new media item.
 */
package com.dratemex.mobile.client.android.player.sync

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.Format
import com.google.common.base.Predicates
import com.google.gson.Gson
import app.runnable.SafeRunnable
import app.cymerio.PlaybackParameters
import app.cymerio.PlayerConfig
import app.cymerio.VideoPlayer
import app.cymerio.VideoPlayerImpl
import com.media.mobile.client.android.player.listeners.PlayerEventListener
import app.cyvano.data.StreamSyncData
import com.media.sync.server.SyncServerResponse
import com.media.sync.server.offset.OffsetPublisher
import com.media.sync.server.offset.OffsetPublisherImpl
import com.media.sync.server.offset.OffsetPublisherImpl.OffsetListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSyncDebugInfo
import com.dratemex.mobile.client.android.analytics.events.player.SyncDebugInfoEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig
import java.util.UUID
import kotlin.math.abs

/**
 * Keeps playback of a [VideoPlayer] in sync with a reference clock or a sync server.
 *
 * User must create & provide a [VideoPlayer], then register it with this constructor.
 */
open class SyncManager(context: Context, private val player: VideoPlayer) : OffsetListener {
    companion object {
        /**
         * Returns the manager to normal playback by removing any pending resume and rate-reset
         * tasks from the handler and applying default PlaybackParameters. When the state tracker
         * reports loading only, it also clears the user-pause flag and calls play. The cast
         * requires the player's stateController to be a VideoPlayerImpl.PlayerStateTracker;
         * otherwise Kotlin throws ClassCastException.
         */
        fun resetSync(syncManager: SyncManager){
            with(syncManager) {
                handler.removeCallbacks(resumePlaybackTask)
                handler.removeCallbacks(resetSyncTask)

                // Resetting appliedParameters as well lets the in-progress check in the frame
                // callback pass again once the player reports the default speed.
                appliedParameters = PlaybackParameters()
                player.playbackParameters = appliedParameters
                with (player.stateController as VideoPlayerImpl.PlayerStateTracker) {
                    if (isLoadingOnly()) {
                        val mediaItem = player.currentItem
                        mediaItem?.let {
                            setUserPause(mediaItem = it, false)
                        }
                        player.play()
                    }
                }
                strategy = SyncStrategy.NONE
                rateAdjusting = false
            }
        }
    }

    private val logTag = SyncManager::class.java.simpleName
    private var playerListener = LocalVDMSPlayerListener()

    /**
     * Delayed sync tasks run on the main thread through this handler and are removed by identity
     * before being handed on again.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Compared with each new content item to decide whether a new server connection is needed.
     */
    private var currentItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Starts true and is set again whenever stream sync data is removed; while it is true, every
     * frame only resets sync.
     */
    private var syncPending = true
    /**
     * Refreshed from the current item on each content change and on every frame.
     */
    private var syncConfig = SyncConfig()

    private var strategy = SyncStrategy.NONE

    /**
     * Parameters last reported by the player, while appliedParameters holds those last set here; a
     * difference between them means an adjustment is still in progress.
     */
    private var playbackParameters = PlaybackParameters()
    private var appliedParameters = PlaybackParameters()
    private var videoSessionId: String = ""
    private var mediaItemId: String = ""

    private var live = false // whether the current program is live

    /**
     * Random for each manager instance and reused for every sync-server connection it opens.
     */
    private var viewerId: String = UUID.randomUUID().toString()
    private var serverConnection: OffsetPublisher? = null
    /**
     * Long.MAX_VALUE means that no server offset has arrived yet.
     */
    private var serverSyncOffset: Long = Long.MAX_VALUE
    /**
     * Added to both drift formulas and subtracted from the offset reported to the server.
     */
    private var baseOffsetMs: Long = PlayerConfig.DEFAULT.syncIntervalMs
    private var serverSyncEnabled = PlayerConfig.DEFAULT.syncEnabled

    /**
     * Set only by onReset; nothing in this class sets it back to false.
     */
    private var serverMode = false // whether drift is computed from offsets sent by the sync server
    private var elapsedSyncMs: Long = 0 // current time minus the reference time of the last rendered frame

    /**
     * Registers the single inner listener for frame, player, telemetry and play-time callbacks, so
     * every sync decision starts from those events.
     */
    init {
        with(player) {
            addFrameListener(playerListener)
            addPlayerListener(playerListener)
            addTelemetryListener(playerListener)
            addPlayTimeListener(playerListener)
        }
    }

    /** Returns the source of our sync according to [serverMode]
     */
    private fun getSyncSource(): String = if (serverMode) "server" else "client"

    /** Returns the current time (ms since epoch, UTC). Attempts, in order:
     * 1. The configured data source's time, if one is set
     * 2. The system time, if not
     */
    private fun currentTimeMs(): Long = PlayerConfig.DEFAULT.dataSource?.now() ?: System.currentTimeMillis()

    /**
     * Resume playback after a sync-induced pause.
     */
    private val resumePlaybackTask = object : SafeRunnable() {
        // Clears the user-pause flag so the item's customInfo matches the resumed state, and
        // clears rateAdjusting so a later frame may start a rate change.
        override fun safeRun() {
            player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "none"))
            player.currentItem?.let {
                setUserPause(it,false)
            }
            player.play()

            rateAdjusting = false
        }
    }

    /**
     * Reset playback rate after adjusting.
     */
    private val resetSyncTask = object : SafeRunnable() {
        // Restores default parameters, and clearing rateAdjusting lets the next drift outside the
        // accepted range start a new rate change.
        override fun safeRun() {
            appliedParameters = PlaybackParameters()
            player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "none"))
            player.playbackParameters = appliedParameters
            rateAdjusting = false
            Log.d(logTag,"resetting playback rate back to 1")
        }
    }

    /**
     * True while a rate change is active and blocks another from starting; it is cleared by
     * resetSync, both tasks, the pause and seek branches, and rendered sync data.
     */
    private var rateAdjusting = false

    /**
     * Holds per-playback measurements, with -1 meaning not yet known; the playback-begun and
     * sync-data callbacks fill them, and the frame callback uses them to compute and act on drift.
     */
    private inner class LocalVDMSPlayerListener : PlayerEventListener.PlayerEventBroadcaster() {
        private var initialPositionMs: Long = -1
        private var playbackStartMs: Long = -1
        private var streamOffsetMs: Long = -1
        private var lastFrameSec: Long = -1
        private var referenceTimeMs: Long = 0
        private var driftMs: Long = 0
        private var seeking = false

        /**
         * Milliseconds from the given time until now, on the same clock as the drift formulas.
         */
        private fun elapsedSince(ms: Long): Long = currentTimeMs() - ms

        /**
         * Uses the speed last reported by the player, not the speed last requested.
         */
        private fun isNormalRate() = playbackParameters.speed == 1f

        private fun sendSyncDebugInfo() {
            // send debug info only when sync is enabled
            if (syncConfig.syncEnabled) {
                player.sendTelemetryEvent(
                    SyncDebugInfoEvent(
                        player.currentItem, player.currentBreak, PlayerSyncDebugInfo(
                            initialPositionMs,
                            playbackStartMs,
                            streamOffsetMs,
                            lastFrameSec,
                            referenceTimeMs,
                            driftMs,
                            0.2f,
                            strategy.toString(),
                            videoSessionId,
                            mediaItemId,
                            elapsedSyncMs
                        )
                    )
                )
            }
        }

        /**
         * Keeps the latest media-item id and video-session id for sendSyncDebugInfo; events
         * lacking them leave the previous values.
         */
        override fun onEvent(event: TelemetryEvent) {
            super.onEvent(event)
            if (event is TelemetryEventWithMediaItem) {
                event.mediaItem?.let {
                    it.mediaItemIdentifier?.let { id ->
                        mediaItemId = id.id
                    }
                }
            }
            event.videoSession?.let { session ->
                videoSessionId = session.videoSessionId
            }
        }

        override fun onContentChanged(
            index: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(index, mediaItem, breakItem)
            // disconnect old connection when screen change. Like switch to another channel
            if (mediaItem != null && (currentItem == null || !mediaItem.isSameAs(currentItem!!))) {
                // new data source, disconnect previous connection and make new one
                if (mediaItem.syncConfig?.syncEnabled == true && serverSyncEnabled) {
                    // Only items with sync enabled get a connection, and only while server sync is
                    // enabled globally; the previous connection is sent a leave request and closed
                    // first, and currentItem is cleared before being set again below.
                    disconnectExistingServerConnection()

                    val mediaItemId = mediaItem.mediaItemIdentifier.id
                    // Joins the item's sync session under this manager's viewerId, with offsets
                    // and resets delivered to this manager's onOffset and onReset.
                    serverConnection = OffsetPublisherImpl(
                        mediaItem.syncConfig!!.syncSessionId, viewerId,
                        this@SyncManager, PlayerConfig.DEFAULT.httpClient, PlayerConfig.DEFAULT.syncUrl
                    )
                    serverConnection?.connect(mediaItemId)
                }
            }
            // Assigned on every content change, including null, so the same-item check compares
            // against the latest item.
            currentItem = mediaItem
            // A null item, or one without a syncConfig, keeps the previous configuration.
            mediaItem?.syncConfig?.let { syncConfig -> this@SyncManager.syncConfig = syncConfig }
            live = player.isLive
        }

        @SuppressLint("LongLogTag")
        override fun onPlayTimeChanged(position: Long, duration: Long) {
            // report the current offset to the sync server once drift has been measured
            if (elapsedSyncMs > 0) {
                // Nothing is reported until a frame has measured a positive elapsedSyncMs.
                // Example: elapsedSyncMs 3500 and baseOffsetMs 500 send co 3000.
                val timeElapsed: Long = elapsedSyncMs - baseOffsetMs
                serverConnection?.requestOffset(
                    json = "{\"act\":\"update\",\"state\":\"pb\",\"co\":$timeElapsed}") {
                    success ->
                        Log.d(logTag,"sync request has completed with ${if(success){"success"} else{"failed conditions"}}")
                }

                sendSyncDebugInfo()
            }
        }

        @SuppressLint("LongLogTag")
        override fun onPlaybackBegun() {
            super.onPlaybackBegun()

            // Both values must be set (not -1) before the frame callback measures any drift.
            initialPositionMs = player.currentPositionMs
            playbackStartMs = currentTimeMs()

            live = player.isLive
            Log.i(logTag, "playbackBegun with initialPosition: $initialPositionMs, " +
                    "and playbackStart: $playbackStartMs, with isLive: $live")

            sendSyncDebugInfo()
        }

        @SuppressLint("LongLogTag")
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
            Log.d(logTag, "playbackparameters changed to ${playbackParameters.speed}  $this")
            this@SyncManager.playbackParameters = playbackParameters
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            // Clearing seeking ends the hold on adjustments that the seek branch started.
            seeking = false
            live = player.isLive
            Log.i(logTag, "first frame rendeffreed: resuming adjustments; new isLive = $live")
        }

        @SuppressLint("LongLogTag")
        override fun onStreamSyncDataLoaded(syncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(syncData)

            // Removed sync data marks sync as pending and undoes any pause or rate change, and
            // frames keep resetting until new data is rendered.
            if (syncData == null) {
                Log.i(logTag, "stream sync data removed")
                syncPending = true
                player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "none"))
                resetSync(this@SyncManager)
                return
            }

            sendSyncDebugInfo()
        }

        @SuppressLint("LongLogTag")
        override fun onStreamSyncDataRendered(syncData: StreamSyncData?) {
            super.onStreamSyncDataLoaded(syncData)

            if (syncData == null) {
                Log.i(logTag, "stream sync data removed")
                syncPending = true
                player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "none"))
                resetSync(this@SyncManager)
                return
            }

            // Rendered data ends the pending state and supplies the program date time that live
            // reference times are built on.
            rateAdjusting = false
            syncPending = false
            streamOffsetMs = syncData.programDateTimeMs

            sendSyncDebugInfo()
        }

        @SuppressLint("LongLogTag")
        override fun onVideoFrameAboutToBeRendered( presentationTimeUs: Long, releaseTimeNs: Long, format: Format) {
            currentItem?.syncConfig?.let {
                if(it != syncConfig){
                    syncConfig = it
                }
            }


            // Returns while there is nothing to measure: playback has not begun, a seek is in
            // progress, or sync is disabled.
            if (initialPositionMs == -1L ||
                playbackStartMs == -1L ||
                presentationTimeUs.equals(0) ||
                seeking ||
                !syncConfig.syncEnabled) return  // returning if not played
            // in live mode, pdt will arrive after initialPositionMs for HLS/DASH player, in
            // this case, wait until streamOffsetMs is updated
            if (live && streamOffsetMs == -1L) return

            // Used only in the log message when a rate change starts.
            val oldStrategy = strategy

            if (syncPending) {
                resetSync(this@SyncManager)
                return
            }

            // Dividing the microsecond presentation time by 1000 gives milliseconds, e.g.
            // 4_000_000 becomes 4000.
            val frameSec = presentationTimeUs / 1000
            lastFrameSec = frameSec

            // Live reference time adds the program date time to the frame time, e.g. 4000 + 100000
            // = 104000; otherwise it is just the frame time.
            referenceTimeMs = if (live) frameSec + streamOffsetMs else frameSec

            // calculate synchronization drift
            if (serverMode) { // server mode: drift comes from the offset sent by the sync server
                // Drift stays 0 until an offset arrives, and the zero check below then skips every
                // adjustment.
                if (serverSyncOffset == Long.MAX_VALUE) {
                    // no offset has been received from the server yet
                    driftMs = 0
                } else {
                    if (live) {
                        // elapsed time between real time and the live frame's reference time
                        elapsedSyncMs = currentTimeMs() - referenceTimeMs

                        // Example: serverSyncOffset 4000, elapsedSyncMs 3500 and baseOffsetMs 0
                        // give drift 500, so the player counts as 500 ms ahead.
                        driftMs = (serverSyncOffset - elapsedSyncMs) + baseOffsetMs
                    } else {
                        driftMs = serverSyncOffset + referenceTimeMs
                    }
                }
            } else { // client mode: compare against the configured delay behind the live edge
                val elapsed = currentTimeMs() - referenceTimeMs
                // milliseconds elapsed between the frame's reference time and now

                elapsedSyncMs = elapsed

                // Positive drift means ahead of the target delay. Example: behindLiveEdgeMs 3000,
                // elapsed 2000 and baseOffsetMs 0 give 1000 (ahead), while elapsed 5000 gives
                // -2000 (behind).
                driftMs = (syncConfig.behindLiveEdgeMs - elapsed) + baseOffsetMs
            }

            if (appliedParameters != playbackParameters) return // don't try to adjust anything while we're in the middle of adjusting
            // Zero drift changes nothing, not even strategy.
            if (driftMs != 0L) {
                // Drift below syncAccuracyMs is accepted, and any speed other than 1 is undone
                // through resetSync.
                if (abs(driftMs) < syncConfig.syncAccuracyMs) {
                    if (!isNormalRate()) {
                        player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "none"))
                        resetSync(this@SyncManager)
                    }
                    strategy = SyncStrategy.NONE
                } else {
                    // Pause is tried first, when enabled and when drift exceeds
                    // pauseToPullbackThresholdMs; seek comes next, and a rate change is the last
                    // option.
                    if (syncConfig.pauseOnAhead && driftMs > syncConfig.pauseToPullbackThresholdMs) {
                        // Pause on Ahead.
                        Log.i(logTag, "current video frame newly displayed, Sync: Ahead by $driftMs ms")
                        rateAdjusting = false
                        strategy = SyncStrategy.PAUSE
                        // Keeps the drift at decision time for the pause length in telemetry and
                        // the value passed along with resumePlaybackTask.
                        val release = driftMs
                        Predicates.C1(handler, object : SafeRunnable() {
                            override fun safeRun() {
                                Log.d(logTag,"current setting paused to true with handler")
                                player.currentItem?.let {
                                    setUserPause(it, true)
                                }
                                player.pause()
                            }
                        })

                        // Any earlier pending resume is removed from the handler first.
                        handler.removeCallbacks(resumePlaybackTask)
                        Predicates.D1(handler, resumePlaybackTask, release)
                        player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "pause", abs(release), 1f /* no playback rate change */, elapsedSince(referenceTimeMs), syncConfig.behindLiveEdgeMs, player.bufferedDurationMs, currentTimeMs(), System.currentTimeMillis(), ))
                    } else if (syncConfig.seekToCatchUp && driftMs < -syncConfig.seekThresholdMs && (player.bufferedDurationMs > abs(driftMs))) {
                        // Seek on Behind.
                        seeking = true
                        // Seeking requires more than the drift's size to be buffered, and seeking
                        // then holds adjustments until the next first frame. Example: drift -2500
                        // with seekThresholdMs 2000 and 4000 ms buffered seeks 2500 ms forward.
                        rateAdjusting = false
                        if (!isNormalRate()) {
                            // back to default playback rate
                            resetSync(this@SyncManager)
                        }
                        strategy = SyncStrategy.SEEK
                        player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "seek", abs(driftMs), 1f /* no playback rate change */, elapsedSince(referenceTimeMs), syncConfig.behindLiveEdgeMs, player.bufferedDurationMs, currentTimeMs(), System.currentTimeMillis(), ))
                        player.seekTo(player.currentPositionMs + abs(driftMs))
                    } else if (!rateAdjusting){
                        val rate: Float
                        val amountOutOf1x: Float
                        // Ahead uses slowDownRate and behind uses fastForwardRate; amountOutOf1x
                        // is how far that rate lies from 1.
                        if (driftMs > 0) {
                            // slow down
                            rate = syncConfig.slowDownRate
                            amountOutOf1x = 1f - syncConfig.slowDownRate
                        } else {
                            // speed up
                            rate = syncConfig.fastForwardRate
                            amountOutOf1x = syncConfig.fastForwardRate - 1f
                        }
                        Log.i(logTag, "New Drift Detected. Old strategy was $oldStrategy. Drift = $driftMs ms | Adjusting playback rate to $rate")

                        strategy = SyncStrategy.PLAYBACKRATE
                        rateAdjusting = true
                        // Time at the new rate that cancels the drift: drift 1000 with
                        // slowDownRate 0.8 gives 0.2 and 5000 ms, and drift -1000 with
                        // fastForwardRate 1.25 gives 4000 ms.
                        val catchUpTimeNeeded: Long = (abs(driftMs) / amountOutOf1x).toLong()
                        player.sendTelemetryEvent(VideoSyncEvent(getSyncSource(), "pr", abs(catchUpTimeNeeded), rate, elapsedSince(referenceTimeMs), syncConfig.behindLiveEdgeMs, player.bufferedDurationMs, currentTimeMs(), System.currentTimeMillis(), ))
                        // Set together with the request, so later frames skip adjusting until the
                        // player reports the same parameters.
                        appliedParameters = PlaybackParameters(rate)
                        player.playbackParameters = appliedParameters
                        // An earlier pending reset is removed before resetSyncTask is handed on
                        // with the catch-up time.
                        handler.removeCallbacks(resetSyncTask)
                        Predicates.D1(handler, resetSyncTask, catchUpTimeNeeded)

                    }
                }
            }
        }

    }

    /**
     * Disconnect to the existing server connection.
     */
    private fun disconnectExistingServerConnection() {
        // Sends a leave message before disconnecting and only logs its result; currentItem is
        // cleared even when no connection exists.
        serverConnection?.let {
            it.requestOffset(
                json = "{\"act\":\"leave\"}") {
                success ->
                Log.d(logTag,"leaving request has completed with ${if(success){"success"} else{"failed conditions"}}")
            }
            it.disconnect()
        }

        currentItem = null
        serverConnection = null
    }


    /**
     * This function is used to set [MediaItem] user pause attribute
     * @param mediaItem MediaItem instance
     * @param paused: Boolean Whether media is paused by user
     */
    private fun setUserPause(mediaItem:MediaItem<*,*,*,*,*,*> , paused: Boolean ){
        mediaItem.apply {
            // Stores the flag as the text "true" or "false" in the item's customInfo.
            customInfo["user_interaction.user_pause"] = paused.toString()
        }
    }

    /**
     * Receives the offset command from the sync server.
     */
    override fun onOffset(json: String) {
        // A reply that fails to parse is logged and leaves serverSyncOffset unchanged, so it stays
        // Long.MAX_VALUE until a parse succeeds.
        try {
            val response = Gson().fromJson<SyncServerResponse>(
                json, SyncServerResponse::class.java)

            serverSyncOffset = response.offset
        } catch (e : Exception) {
            Log.e(logTag, "Cannot interpret server response: $json, with exception ${e.message}")
        }

    }

    /**
     * Switches drift calculation to server mode.
     */
    override fun onReset() {
        // After this call, drift is computed from server offsets for the rest of this manager's
        // life.
        this.serverMode = true
    }
}
