/*
 * Each timer tick compares the player's position with the last one seen: a change reports play
 * time and ends any stall, while no change reports a stall and, once it lasts the configured
 * timeout, a timeout.
 */
package app.cymerio

import app.log.TinyLoggerHub
import app.player.events.StallListener
import timer.TickListener

/**
 * Determines if we are stalled by comparing current period v. last check.
 * @param vdmsPlayer the player to be controlled
 * @param playerConfig the configuration.
 */
class PlaybackClock(private val vdmsPlayer: VideoPlayer, var playerConfig: PlayerConfig) :
    TickListener {
    /**
     * watches for stalls
     */
    var listener: StallListener? = null
    private var stallStartMs = 0L
    /**
     * Starting at -1 makes the first check report a time change for any real position.
     */
    private var lastPositionMs = -1L
    fun checkPlayback() {
        val currentPositionMs = vdmsPlayer.currentPositionMs

        if (lastPositionMs != currentPositionMs) {
            val durationMs = vdmsPlayer.durationMs
            listener?.onPlayTimeChanged(currentPositionMs, durationMs)
            lastPositionMs = currentPositionMs
            stallStartMs = -1
        } else {
            listener?.onStall()
            // -1 means no stall is in progress, so only the first unchanged tick sets the start.
            if (stallStartMs == -1L) {
                stallStartMs = System.currentTimeMillis()
            }
            val stallTimeoutMs = playerConfig.stallTimeoutMs
            val stallLengthMs = System.currentTimeMillis() - stallStartMs
            // Repeats on every later unchanged tick, not just once.
            if (stallLengthMs >= stallTimeoutMs) {
                listener?.onStallTimedOut(stallTimeoutMs, currentPositionMs, stallLengthMs)
            }
        }
    }

    /**
     * check now
     */
    override fun onTick(tag: String) {
        try {
            checkPlayback()
        } catch (e: Exception) {
            TinyLoggerHub.log("PlaybackClock", "top level exception handler", e)
        }
    }

}
