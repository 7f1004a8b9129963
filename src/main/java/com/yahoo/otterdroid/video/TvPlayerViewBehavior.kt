package com.yahoo.otterdroid.video

import android.util.AttributeSet
import androidx.annotation.Keep
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.yahoo.otterdroid.video.rule.MediaSessionRule
import app.player.behavior.PlayerLifecycleBehavior
import app.player.behavior.SeekBlockingBehavior
import app.player.behavior.ScreenOnBehavior
import app.player.behavior.StallRecoveryBehavior
import app.cymerio.a0
import app.cymerio.z
import java.util.concurrent.TimeUnit

/**
 * Kept through shrinking, since it is named by a constructor that takes attributes.
 */
@Keep
class TvPlayerViewBehavior(playerView: PlayerView, attrs: AttributeSet) : BasicPlayerViewBehavior(playerView, attrs) {

    private val otterActivityLifecycleRule = PlayerLifecycleBehavior(autoPlayControls)

    var initInMiddle = false

    init {
        // The default activity lifecycle rule is replaced by otterActivityLifecycleRule,
        // registered below, so the two never both react to lifecycle events.
        unregisterRule(activityLifecycleRule)
        registerRule(SeekBlockingBehavior())
        registerRule(ScreenOnBehavior(playerView.context))
        // Registered in this order, after removing the default rule.
        registerRule(StallRecoveryBehavior(0, 1))
        registerRule(otterActivityLifecycleRule)
        updateScrollVisibilityRule(0f)
    }

    override fun bind(vdmsPlayer: z?) {
        super.bind(vdmsPlayer)
        // Runs after the superclass bind, so autoPlayControls acts on the newly bound player.
        autoPlayControls.b()
    }

    override fun clearMedia() {
        super.clearMedia()
        // Forgets the saved player id, so the lifecycle rule has no player to restore after the
        // media is cleared.
        otterActivityLifecycleRule.savedPlayerId = null
    }

    override fun ensurePreload(vdmsPlayer: z) {
        // Without initInMiddle, the default preload path runs unchanged.
        if (!initInMiddle) {
            return super.ensurePreload(vdmsPlayer)
        }
        // Only when the player state, taken as a0.d, reports e(); otherwise nothing is preloaded.
        // Any other state type makes the cast throw.
        if ((vdmsPlayer.c0() as a0.d).e()) {
            val mediaItem = vdmsPlayer.x()
            val md = mediaItem?.metaData as? SapiMetaData

            // Duration is in seconds and defaults to 0 when metadata is missing or not
            // SapiMetaData. For example, 600s gives a start at 300000 ms.
            val duration = md?.duration ?: 0f
            vdmsPlayer.g(false)
            vdmsPlayer.O0(TimeUnit.SECONDS.toMillis((duration/2).toLong()))
        }
    }

    fun enableAutoPlay() {
        // This does nothing when there is no network auto-play rule.
        networkAutoPlayConnectionRule?.apply {
            c_3 = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
        }
    }

    fun disableAutoPlay() {
        networkAutoPlayConnectionRule?.apply {
            c_3 = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        }
    }

    fun initMediaSession() {
        // Each call registers another MediaSessionRule.
        registerRule(MediaSessionRule())
    }
}
