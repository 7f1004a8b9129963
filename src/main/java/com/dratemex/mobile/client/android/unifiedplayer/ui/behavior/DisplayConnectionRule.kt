/*
 * Stops playback of non-castable items while an external display is attached, and lets auto-play
 * retry once displays are removed. Two listeners feed the same check. DisplayMonitor reacts to
 * displays being added and removed. LocalVDMSPlayerListener reacts to start, play-request, playing
 * and play-pause tap events. Both end in handleMultipleDisplays, which sets the shared isMirroring
 * flag that videoCanPlay combines with the item's isCastable flag. bind attaches both listeners
 * when given a player and detaches them only when given null.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.content.Context
import android.hardware.display.DisplayManager
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import app.log.TinyLoggerHub
import video.sdk.client.android.core.player.VdmsPlayer
import app.cue.analytics.CueAnalyticsInformation
import app.cyvano.error.PlayerError
import video.sdk.client.android.core.player.listeners.PlayerEventListener
import app.display.DisplayChecker
import java.lang.ref.WeakReference

internal class DisplayConnectionRule(
    private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    private val context: Context
) : AutoManagedPlayerViewBehavior.AutoPlayRule {

    private val TAG: String = "DisplayConnectionRule"
    /**
     * Set only when an external display is seen, and cleared only when a removal leaves none, so
     * it persists across item changes in between.
     */
    private var isMirroring: Boolean = false

    private var player: VdmsPlayer? = null

    /**
     * Obtained once from the constructor's context and used both for listener registration and for
     * the DisplayChecker queries.
     */
    private val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    private val displayMonitor = DisplayMonitor()

    private inner class DisplayMonitor : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            handleMultipleDisplays()
        }

        override fun onDisplayRemoved(displayId: Int) {
            try {
                // Other external displays may remain after one is removed, so mirroring is cleared
                // only when none is left.
                if (!DisplayChecker.hasExternalDisplay(displayManager)) {
                    isMirroring = false
                }
                // Resets the error mark that handleMultipleDisplaysInTry sets to true, before
                // asking the controls to retry auto-play.
                player?.currentMediaItem?.let { it.customInfo.put("user_interaction.user_error", false.toString()) }
                autoPlayControls.tryAutoPlay()
            } catch (e: Exception) {
                TinyLoggerHub.log(TAG, "display exception ", e)
            }
        }

        override fun onDisplayChanged(displayId: Int) {
        }
    }

    private val vdmsPlayerListener = LocalVDMSPlayerListener()
    override fun bind(player: VdmsPlayer?) {
        // A null player unbinds: the previous player loses the listener and the display listener
        // is unregistered, but only if a player was bound.
        if (player == null) {
            this.player?.let {
                it.removeListener(vdmsPlayerListener)
                displayManager.unregisterDisplayListener(displayMonitor)
            }
        }
        this.player = player

        player?.let  {
            it.addListener(vdmsPlayerListener)
            // A null handler delivers display callbacks on the calling thread's looper.
            displayManager.registerDisplayListener(displayMonitor, null)
            // Auto-play is requested only after both listeners are in place, so a display change
            // from then on re-runs the check.
            autoPlayControls.tryAutoPlay()
        }
    }

    override fun videoCanPlay(): Boolean {
        // Blocks only when mirroring and the item is not castable. With isMirroring true and
        // isCastable false, or no SapiMediaItem, this gives false. With isMirroring false it gives
        // true whatever the item.
        return !(isMirroring && !isMirroringAllowed())
    }

    override fun fragmentPaused() {
    }

    override fun fragmentResumed() {
    }

    override fun setFragmentRef(fragment: WeakReference<Fragment?>?) {
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
    }

    private inner class LocalVDMSPlayerListener : PlayerEventListener.PlayerEventBroadcaster() {
        override fun onCueAnalyticsInformation(cueAnalyticsInformation: CueAnalyticsInformation?) {

        }
        override fun onPlayIncomplete(mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        }
        override fun onPlayerErrorEncountered(error: PlayerError?) {
        }
        override fun onEvent(event: TelemetryEvent) {
            // The base broadcaster's handling runs first; then the four events that start or
            // resume playback re-run the display check.
            super.onEvent(event)
            if (event is VideoStartedEvent) {
                handleMultipleDisplays()
            } else if (event is PlayRequestedEvent) {
                handleMultipleDisplays()
            } else if (event is PlayingEvent) {
                handleMultipleDisplays()
            } else if (event is PlayPauseTapEvent) {
                handleMultipleDisplays()
            }
        }
    }

    private fun isMirroringAllowed(): Boolean {
        val mediaItem = getSapiMediaItem()
        // A missing item, or one that is not a SapiMediaItem, counts as not castable.
        return mediaItem?.isCastable ?: false
    }

    private fun handleMultipleDisplays() {
        // Exceptions are logged rather than thrown back into the display or player callback that
        // triggered the check.
        try {
            handleMultipleDisplaysInTry()
        } catch (e: Exception) {
            TinyLoggerHub.log(TAG, "display exception", e)
        }
    }

    private fun handleMultipleDisplaysInTry() {
        if (DisplayChecker.hasExternalDisplay(displayManager)) {
            // Mirroring is recorded even when there is no SapiMediaItem; only the pause and the
            // error event need one.
            isMirroring = true

            val mediaItem = getSapiMediaItem()
            if (mediaItem != null && !isMirroringAllowed()) {
                autoPlayControls.pausePlayer()
                // Marks the item as a user error; onDisplayRemoved sets this back to false.
                mediaItem.customInfo["user_interaction.user_error"] = true.toString()

                val videoErrorEvent = VideoErrorEvent(
                    mediaItem,
                    player?.currentBreak,
                    "-3",
                    "Multiple video detected for non cast enabled video ",
                    true
                )
                // The error event carries the current break, if any, alongside the item.
                player?.sendEvent(videoErrorEvent)
            }
        }
    }

    private fun getSapiMediaItem() : SapiMediaItem? {
        val mediaItem = player?.currentMediaItem
        // The is check already excludes null; any other item type yields null.
        return if (mediaItem != null && mediaItem is SapiMediaItem) {
            mediaItem
        } else {
            null
        }
    }

}
