/*
 * A text badge over the player that appears while live content plays, hides itself after a delay
 * and fades with the player controls. bind moves the playback and play-time listeners and the
 * ControlsLayout visibility subscription to the new player. updateBadge sets text and background
 * and arms the hide timer, while onVisibilityChanged fades the badge as the controls show or hide.
 * fadedOut records that the badge has already had its timed showing or been faded, and delayed
 * work runs on a main-looper handler.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.dratemex.mobile.client.android.unifiedplayer.R
import app.cymerio.VideoPlayer
import player.ui.controls.PlayerBinder
import app.cylalix.bridge.LiveBadgeHideTask
import app.cylalix.bridge.LiveBadgeOnPlayingListener
import app.cylalix.bridge.LiveBadgePlayTimeListener
import app.media.mobile.client.core.util.postRunnableDelayed

class YahooLiveBadgeControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs, 0), PlayerBinder, ControlsLayout.VisibilityListener {

    private var player: VideoPlayer? = null
    /**
     * Set by updateBadge and by fading out; cleared when the controls become visible during live
     * playback, which lets updateBadge show the badge again.
     */
    private var fadedOut = false
    /**
     * Chooses between the live and non-live background in updateBadge.
     */
    private var liveStyle = true

    private val playerListener = LiveBadgeOnPlayingListener(this)
    private val contentListener = LiveBadgePlayTimeListener(this)
    private val hideRunnable = LiveBadgeHideTask(this)

    /**
     * Main-looper handler, so the delayed hide runs on the UI thread and can be cancelled with
     * removeCallbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onVisibilityChanged(visible: Boolean) {
        // Fades in over 250 ms only when the badge is not already visible.
        if (isLiveNow() && visible) {
            fadedOut = false
            if (visibility != View.VISIBLE) {
                val fadeIn: Animation = AlphaAnimation(0f, 1f)
                fadeIn.duration = 250
                startAnimation(fadeIn)
                visibility = View.VISIBLE
            }
        } else {
            // Fades out only when the current item's metadata is SapiMetaData with liveLabel
            // "chrome"; other items keep their visibility here.
            var chrome = false
            player?.getCurrentMediaItem()?.metaData?.also {
                chrome = it is SapiMetaData &&
                        it.liveLabel == "chrome"
            }

            if (chrome) {
                fadedOut = true
                if (visibility != View.INVISIBLE) {
                    val fadeOut: Animation = AlphaAnimation(1f, 0f)
                    fadeOut.duration = 250
                    startAnimation(fadeOut)
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun bind(newPlayer: VideoPlayer?) {
        player?.removePlaybackEventListener(playerListener)
        player?.removePlayTimeListener(contentListener)

        // Takes the first sibling that is a ControlsLayout with contentType 0; other children map
        // to null and are filtered out because null?.contentType is not 0.
        val controlsLayout: ControlsLayout? =
            (parent as ViewGroup).children
                .asSequence()
                .map { it as? ControlsLayout }
                .filter { it?.contentType == 0 }
                .firstOrNull()

        // Removing before adding keeps repeated bind calls from registering this view twice.
        controlsLayout?.removeListener(this)

        // The pending hide is cancelled and the badge hidden (except in the layout editor) first,
        // so a null player leaves it gone and unsubscribed.
        handler.removeCallbacks(hideRunnable)
        if (!isInEditMode) {
            visibility = View.GONE
        }
        player = newPlayer ?: return

        controlsLayout?.addListener(this)
        updateBadge(newPlayer)
        player?.addPlaybackEventListener(playerListener)
        player?.addPlayTimeListener(contentListener)
    }

    fun isLiveNow(): Boolean {
        // False when no player is bound or it is not both playing and live.
        return player?.isPlaying() == true && player?.isLive ?: false
    }

    fun updateBadge(newPlayer: VideoPlayer?) {
        if (newPlayer == null) {
            return
        }
        if (isLiveNow()) {
            // The live label is filled in only when the text is empty, so existing text is kept.
            if (text.isEmpty()) {
                text = resources.getString(R.string.vdms_acc_live)
            }
        }
        background = resources.getDrawable(
            if (liveStyle) R.drawable.vdms_live_background else R.drawable.vdms_non_live_background
        )
        // The first live update shows the badge at full opacity and schedules a hide after 5000
        // ms; fadedOut stops later calls from re-arming it, and non-live playback sets alpha to 0
        // without changing visibility.
        if (isLiveNow() && !fadedOut) {
            visibility = View.VISIBLE
            alpha = 1f
            fadedOut = true
            handler.removeCallbacks(hideRunnable)
            handler.postRunnableDelayed(hideRunnable, 5000L)
        } else {
            if (!isLiveNow()) {
                alpha = 0f
            }
        }
    }
}
