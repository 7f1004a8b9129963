package app.player.behavior

import com.google.android.exoplayer2.C
import com.google.common.base.Predicates
import com.dratemex.mobile.client.android.player.VDMSPlayerState
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import player.ui.controls.i0
import app.cymerio.z

/**
 * Stall and error recovery.
 *
 * - After five stalls in a row at which the player reports no change, non-live playback is
 *   recovered.
 * - Recovery recreates the player up to [maxRetries] times; after that it skips to the next
 *   playlist item, logging the error when there is one.
 * - A stall timeout on non-live content skips to the next item straight away.
 */
class StallRecoveryBehavior(
    private val maxRetries: Int = 1
) : i0, AutoManagedPlayerViewBehavior.b {

    private var playerView: PlayerView? = null
    /**
     * -1 means no stall has been recorded yet; it is also stored when no player is present.
     */
    private var lastStallPosition = -1L
    private var retryCount = 0
    private var stallCount = 0

    override fun bind(player: z?) { }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        playerView?.addPlayerViewEventListener(this)
        this.playerView = playerView
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        playerView?.removePlayerViewEventListener(this)
        this.playerView = null
    }

    override fun videoCanPlay() = true

   /**
    * Resets the retry and stall counters when a frame is reported.
    */
    override fun onFrame() {
        retryCount = 0
        stallCount = 0
    }

    /**
     * Counts consecutive stalls at which the player reports no change; any change, or a
     * missing player, resets the counters.
     */
    override fun onStall() {
        // The position from the previous stall is compared with the player's current S0() value to
        // tell whether anything moved between stalls.
        val bufferPosition = lastStallPosition
        // With no view or no player this counts as changed, so the counters are reset.
        val bufferChanged = playerView?.player?.let { bufferPosition != it.S0() } ?: true
        val currentPosition = playerView?.player?.S0() ?: -1L
        lastStallPosition = currentPosition

        if (bufferChanged) {
            retryCount = 0
            stallCount = 0
            return
        }
        // Live content returns before counting, so stallCount never grows for it and live stalls
        // never lead to recovery.
        if (isLiveContent()) return
        stallCount++
        if (stallCount >= 5) {
            recoverOrSkip(null)
        }
    }

    override fun onPlaybackNonFatalErrorEncountered(item: String?, error: String?) {
        recoverOrSkip("$item, $error")
    }

    override fun onPlaybackFatalErrorEncountered(item: String?, error: String?) {
        recoverOrSkip("$item, $error")
    }

    override fun onStallTimedOut(stallTimeMs: Long, watermarkMs: Long, sessionId: Long) {
        if (isLiveContent()) return
        skipToNextItem()
    }

    private fun recoverOrSkip(errorMessage: String?) {
        // With the default maxRetries of 1, the first recovery recreates the player and the second
        // skips, unless a frame resets retryCount first.
        if (retryCount < maxRetries) {
            retryCount++
            playerView?.recreatePlayer()
        } else {
            // Stall-based recovery passes null, so skips caused by stalls are never logged.
            errorMessage?.let { msg ->
                val pos = playerView?.player?.let { Predicates.x0(it) }
                if (pos != null) {
                    PririTraManager.logHandledException(Throwable("Skipping video: $pos : $msg"))
                }
            }
            skipToNextItem()
        }
    }

    /**
     * Restores the player at the next item of the playlist, if there is one.
     */
    private fun skipToNextItem() {
        val vdmsPlayer = playerView?.player ?: return
        val state = vdmsPlayer.playerState ?: return
        // The player state is cast unchecked; c is taken as the current item index and g as the
        // playlist.
        val nextIndex = (state.vdmsPlayerState as h.k.b.b.a.g.a).c + 1
        // A missing playlist counts as size 0, so the last item or an empty list leaves playback
        // as it is.
        if (nextIndex < ((state.vdmsPlayerState as h.k.b.b.a.g.a).g?.size ?: 0)) {
            playerView?.let { view ->
                val builder = VDMSPlayerState.a()
                // Positions are set to TIME_UNSET so the next item starts from its default
                // position instead of the old offset.
                builder.b(C.TIME_UNSET)
                val stateBuilder = builder as h.k.b.b.a.g.a.a_2
                stateBuilder.g = (state.vdmsPlayerState as h.k.b.b.a.g.a).g
                stateBuilder.d((state.vdmsPlayerState as h.k.b.b.a.g.a).d)
                stateBuilder.e(C.TIME_UNSET)
                stateBuilder.f(nextIndex)
                view.restoreSaveState(VDMSPlayerStateSnapshot(stateBuilder.a()))
            }
        }
    }

    /**
     * Stall recovery is skipped for live content.
     */
    private fun isLiveContent(): Boolean {
        val currentItem = playerView?.player?.x()
        return (currentItem != null && Predicates.N0(currentItem))
                || (playerView?.player?.isLive ?: false)
    }
}
