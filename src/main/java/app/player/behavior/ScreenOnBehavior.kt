/*
 * Each toggle goes through the shared screen-on manager and passes the activity found by scanning
 * the stored context. The inner listener turns the flag on from onPlaying and off from onPaused.
 * bind calls W with that listener on the old player and P0 with it on the new one. When g holds on
 * a player's c0 state, it also turns the flag off for the old player and on for the new one.
 */
package app.player.behavior

import android.content.Context
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.yahoo.mobile.client.android.yvideosdk.YVideoScreenOnManager
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil
import app.cymerio.a0
import app.player.events.l_2
import app.cymerio.z

/**
 * Keeps the screen on while the bound player is playing.
 */
class ScreenOnBehavior(val context: Context) : AutoManagedPlayerViewBehavior.b {

    private var player: z? = null
    private val screenOnManager = YVideoScreenOnManager.getInstance()
    private val playbackListener = PlaybackListener()

    fun setKeepScreenOn(keepScreenOn: Boolean) {
        screenOnManager.toggleKeepScreenOn(ActivityUtil.scanForActivity(context), keepScreenOn)
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
    }

    override fun bind(player: z?) {
        // The previous player is handled before the field is replaced, so W receives the same
        // listener instance that P0 was given.
        this.player?.let {
            it.W(playbackListener)
            if ((it.c0() as a0.d).g()) {
                setKeepScreenOn(false)
            }
        }
        this.player = player
        player?.let {
            it.P0(playbackListener)
            if ((it.c0() as a0.d).g()) {
                setKeepScreenOn(true)
            }
        }
    }

    override fun videoCanPlay(): Boolean {
        return true
    }

    inner class PlaybackListener : l_2.a() {
        override fun onPlaying() {
            super.onPlaying()
            screenOnManager.toggleKeepScreenOn(ActivityUtil.scanForActivity(context), true)
        }

        override fun onPaused() {
            super.onPaused()
            screenOnManager.toggleKeepScreenOn(ActivityUtil.scanForActivity(context), false)
        }
    }
}
