package com.yahoo.otterdroid.video.rule

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerState
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.google.android.exoplayer2.C
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.util.isLive
import com.yahoo.otterdroid.util.videoId

/**
 * Behavior rule that recovers from video playback errors and stalls.
 *
 * @property maxRetryCount Number of times to retry before failing
 */
class VideoRecoveryRule(private val maxRetryCount: Int = DEFAULT_MAX_RETRIES)
    : PlayerViewEventListener, AutoManagedPlayerViewBehavior.Rule {

    // Number of player recreations since the last rendered frame. Once it reaches
    // maxRetryCount the next recovery attempt skips to the next video instead.
    private var retryCount = 0

    // Buffered duration seen at the previous stall, used to tell whether buffering progresses.
    private var bufferPosition = -1L

    // Number of consecutive stalls without buffer progress.
    private var stallCount = 0

    private var playerView: PlayerView? = null

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        playerView?.removePlayerViewEventListener(this)
        this.playerView = null
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        playerView?.addPlayerViewEventListener(this)
        this.playerView = playerView
    }

    override fun bind(player: VDMSPlayer?) {
        // no op
    }

    override fun videoCanPlay(): Boolean {
        return true
    }

    /**
     * A rendered frame proves playback recovered, so both counters restart.
     */
    override fun onFrame() {
        resetRetryState()
    }

    override fun onStall() {

        // buffer is still progressing, so the stall is not stuck
        if (hasBufferChanged()) {
            resetRetryState()
            return
        }

        // Live streams never count stalls or skip; only on-demand playback is recovered here.
        if (!isPlayingLiveVideo()) {
            stallCount += 1

            // Too many stalls at the same buffer position: try to recover the player
            if (stallCount >= MAX_STALL_COUNT) {
                retry()
            }
        }
    }

    /**
     * Has a side effect: it always stores the current buffered duration, so calling it twice per
     * stall would make the second call report no change.
     */
    private fun hasBufferChanged(): Boolean {
        // this is the poor mans way of detecting whether the given buffer position is different from previous buffer position
        val changed = bufferPosition != playerView?.player?.bufferedDurationMs
        // -1 stands for no player and matches the initial value, so a missing player counts as
        // unchanged.
        bufferPosition = playerView?.player?.bufferedDurationMs ?: -1
        return changed
    }

    override fun onStallTimedOut(videoTimeoutMs: Long, currentPositionMs: Long, timeAfterStallStartMs: Long) {
        if (isPlayingLiveVideo()) return
        skipNextVideo()
    }

    private fun skipNextVideo() {
        val state = playerView?.player?.playerState?.vdmsPlayerState
        // Restart playback from the default position of the next item, keeping the paused state.
        if (state != null && state.windowIndex + 1 < (state.mediaItems?.size ?: 0)) {
            // Long.MIN_VALUE + 1, used as an unset position and duration so the next item starts
            // from its default.
            val launchPosition = C.TIME_UNSET
            playerView?.restoreSaveState(VDMSPlayerStateSnapshot(VDMSPlayerState.builder()
                .duration(C.TIME_UNSET)
                .mediaItems(state.mediaItems)
                .paused(state.isPaused)
                .position(launchPosition)
                .windowIndex(state.windowIndex + 1)
                .build()))
        }
    }

    private fun isPlayingLiveVideo()
        = playerView?.player?.currentMediaItem?.isLive() == true || playerView?.player?.isLive() == true

    /**
     * Fatal and non-fatal errors are treated alike: both use up the retry budget.
     */
    override fun onPlaybackFatalErrorEncountered(category: String?, detail: String?) {
        Log.d(TAG, "onPlaybackFatalErrorEncountered: $category : $detail")
        retry("$category, $detail")
    }

    override fun onPlaybackNonFatalErrorEncountered(category: String?, detail: String?) {
        Log.d(TAG, "onPlaybackNonFatalErrorEncountered: $category : $detail")
        retry("$category, $detail")
    }

    /**
     * Retry the current player, or skip to the next video once retries are used up
     */
    private fun retry(error: String? = null) {
        // With the default of 1, the first failure recreates the player and the second skips; the
        // count resets only on a frame or buffer progress.
        if (retryCount < maxRetryCount) {
            retryCount++
            playerView?.recreatePlayer()
            return
        }
        // Logged only for errors, not stalls, and only when the video id is known.
        error?.let { err -> playerView?.player?.videoId?.let { vid ->
                PririTraManager.logHandledException(Throwable("Skipping video: $vid : $err"))
            }
        }
        skipNextVideo()
    }

    private fun resetRetryState() {
        retryCount = 0
        stallCount = 0
    }

    companion object {

        private const val TAG = "VideoRecoveryRule"

        /** Default number of max retries */
        private const val DEFAULT_MAX_RETRIES = 1

        private const val MAX_STALL_COUNT = 5
    }
}
