/*
 * Blocks auto-play while the user is scrubbing. The rule listens to the shared scrub manager for
 * the bound player, sets a flag on scrub start and clears it on scrub end.
 */
package com.yahoo.otterdroid.video.rule

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager

class ScrubAutoPlayRule: AutoManagedPlayerViewBehavior.Rule, PlayerScrubManager.PlayerScrubListener {

    private val playerScrubManager = PlayerScrubManager.getInstance()
    private var isScrubbing = false
    private var player: VDMSPlayer? = null

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {
    }

    override fun bind(player: VDMSPlayer?) {
        // Unsubscribing from the old player first keeps its scrub events from changing the flag
        // after a switch.
        this.player?.let { playerScrubManager.removeListener(it, this) }
        this.player = player
        this.player?.let {
            // The flag is reset for a new player because the old player's scrub end is no longer
            // delivered once its listener is removed.
            isScrubbing = false
            playerScrubManager.addListener(it, this)
        }
    }

    override fun videoCanPlay(): Boolean = !isScrubbing

    override fun onScrubStart(startPositionMs: Long, totalLengthMs: Long) {
        isScrubbing = true
    }

    override fun onScrubProgress(scrubPositionMs: Long, totalLengthMs: Long) {
    }

    override fun onScrubEnd(endPositionMs: Long, totalLengthMs: Long) {
        isScrubbing = false
    }

}
