package com.yahoo.otterdroid.video.rule

import android.content.Context
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.yahoo.mobile.client.android.yvideosdk.YVideoScreenOnManager
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

/**
 * A behavior rule that keeps screen on when playing videos.
 *
 * @property context A context that can be used to determine the current visible activity.
 */
class KeepScreenOnRule(val context: Context) : AutoManagedPlayerViewBehavior.Rule {
    private var player: VDMSPlayer? = null
    private val screenOnManager: YVideoScreenOnManager = YVideoScreenOnManager.getInstance()
    private val playbackEventListener = PlaybackListener()

    override fun onViewAttachedToWindow(playerView: PlayerView) {

    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {

    }

    override fun videoCanPlay(): Boolean {
        return true
    }

    override fun bind(player: VDMSPlayer?) {
        // Clear the flag for the outgoing player first if it was playing, so unbinding a playing
        // player never leaves the screen held on.
        this.player?.apply {
            removePlaybackEventListener(playbackEventListener)
            if (engineState.inPlayingState()) toggleScreen(false)
        }
        // A null player simply unbinds; the keep-screen-on flag is then left off.
        this.player = player
        this.player?.apply {
            addPlaybackEventListener(playbackEventListener)
            // A player bound mid-playback never fires onPlaying again, so the flag is set here
            // directly.
            if (engineState.inPlayingState()) {
                toggleScreen(true)
            }
        }
    }

    /**
     * Set keep-screen-on flag for the current window.
     * @param enable True if we want the screen to stay on.
     */
    private fun toggleScreen(enable: Boolean) {
        // The flag applies to the activity found from the context, so the context must lead to the
        // activity that shows the player.
        screenOnManager.toggleKeepScreenOn(ActivityUtil.scanForActivity(context), enable)
    }

    /**
     * Inner so it can reach toggleScreen; one instance is reused so removePlaybackEventListener
     * matches what was added.
     */
    inner class PlaybackListener : PlaybackEventListener.Base() {

        override fun onPlaying() {
            super.onPlaying()
            toggleScreen(true)
        }

        override fun onPaused() {
            super.onPaused()
            toggleScreen(false)
        }
    }
}
