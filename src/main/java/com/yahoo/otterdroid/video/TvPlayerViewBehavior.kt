/*
 * Player view behavior that swaps the base activity lifecycle rule for its own lifecycle rule and
 * adds rules for scrub autoplay, keeping the screen on and video recovery. It tries to autoplay on
 * every bind, can preload by pausing at the middle of the item, switches autoplay through the
 * network connection rule, and adds a media session rule on request.
 */
package com.yahoo.otterdroid.video

import android.util.AttributeSet
import androidx.annotation.Keep
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.yahoo.otterdroid.video.rule.MediaSessionRule
import com.yahoo.otterdroid.video.rule.OtterActivityLifecycleRule
import com.yahoo.otterdroid.video.rule.ScrubAutoPlayRule
import com.yahoo.otterdroid.video.rule.KeepScreenOnRule
import com.yahoo.otterdroid.video.rule.VideoRecoveryRule
import com.dratemex.mobile.client.android.player.VDMSPlayer
import java.util.concurrent.TimeUnit

@Keep
class TvPlayerViewBehavior(playerView: PlayerView, attrs: AttributeSet) : BasicPlayerViewBehavior(playerView, attrs) {

    /**
     * Shares the base autoPlayControls and is cleared together with the media.
     */
    private val otterActivityLifecycleRule = OtterActivityLifecycleRule(autoPlayControls)

    /**
     * Only affects preloads that run after it is set.
     */
    var initInMiddle = false

    init {
        // Removing the base rule leaves lifecycle handling to the rule registered below.
        unregisterRule(activityLifecycleRule)
        registerRule(ScrubAutoPlayRule())
        registerRule(KeepScreenOnRule(playerView.context))
        registerRule(VideoRecoveryRule())
        registerRule(otterActivityLifecycleRule)
        updateScrollVisibilityRule(0f)
    }

    override fun bind(vdmsPlayer: VDMSPlayer?) {
        super.bind(vdmsPlayer)
        autoPlayControls.tryAutoPlay()
    }

    override fun clearMedia() {
        super.clearMedia()
        otterActivityLifecycleRule.clear()
    }

    override fun ensurePreload(vdmsPlayer: VDMSPlayer) {
        if (!initInMiddle) {
            return super.ensurePreload(vdmsPlayer)
        }
        // Only once the player is prepared; otherwise nothing is preloaded.
        if (vdmsPlayer.engineState.inPreparedState()) {
            val mediaItem = vdmsPlayer.currentMediaItem
            val metaData = mediaItem?.metaData as? SapiMetaData

            // The duration is taken in seconds: 125.5 becomes 62 after halving and truncation, so
            // the seek goes to 62000 ms. Missing metadata gives 0, a seek to the start, and the
            // player is paused first so it does not start playing.
            val duration = metaData?.duration ?: 0f
            vdmsPlayer.setPlayWhenReady(false)
            vdmsPlayer.seek(TimeUnit.SECONDS.toMillis((duration/2).toLong()))
        }
    }

    fun enableAutoPlay() {
        // Does nothing when there is no network rule.
        networkAutoPlayConnectionRule?.apply {
            type = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
        }
    }

    fun disableAutoPlay() {
        networkAutoPlayConnectionRule?.apply {
            type = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        }
    }

    fun initMediaSession() {
        // Each call registers another MediaSessionRule.
        registerRule(MediaSessionRule())
    }
}
