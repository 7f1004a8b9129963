/*
 * Decides whether the current item may play on the present network. When it may not, it stops the
 * player and reports a WIFI-restricted error. handleConnectionOrContentChange is the single
 * decision point. It is called from player telemetry events, content changes, stream sync data
 * callbacks and connectivity broadcasts. It writes isAllowedToPlay, which videoCanPlay returns.
 * The broadcast receiver is registered against the player view's context on attach and
 * unregistered on detach. connectivityManager is assigned only on attach, so a check that reaches
 * hasMobileConnectivity needs attach to have run first.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import com.google.common.base.Predicates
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
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import app.log.TinyLoggerHub
import video.sdk.client.android.core.player.VdmsPlayer
import video.sdk.client.android.core.player.listeners.PlayerEventListener
import app.cyvano.data.StreamSyncData
import java.lang.ref.WeakReference

class NetworkChangeRule(
    private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    private val type: NetworkAutoPlayConnectionRule.Type
) : AutoManagedPlayerViewBehavior.AutoPlayRule {

    private val TAG: String = "NetworkChangeRule"

    private var player: VdmsPlayer? = null

    /**
     * Being lateinit, reading it before onViewAttachedToWindow assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit private var connectivityManager: ConnectivityManager

    override fun fragmentPaused() {
    }

    override fun fragmentResumed() {
    }

    override fun videoCanPlay(): Boolean {
        return isAllowedToPlay
    }

    /**
     * Starts true. It is set false only by sendError and set back to true by any later check that
     * finds the item playable.
     */
    private var isAllowedToPlay: Boolean = true


    private inner class LocalVDMSPlayerListener : PlayerEventListener {
        override fun onEvent(event: TelemetryEvent) {
            // The default handling runs first; only the four playback-start events below trigger
            // the network check.
            super.onEvent(event)
            if (event is VideoStartedEvent) {
                handleConnectionOrContentChange()
            } else if (event is PlayRequestedEvent) {
                handleConnectionOrContentChange()
            } else if (event is PlayingEvent) {
                handleConnectionOrContentChange()
            } else if (event is PlayPauseTapEvent) {
                handleConnectionOrContentChange()
            }
        }

        override fun onContentChanged(index: Int, mediaItem: MediaItem<*, *, *, *, *, *>, breakItem: BreakItem?) {
            handleConnectionOrContentChange()
        }

        override fun onStreamSyncDataLoaded(streamSyncData: StreamSyncData?) {
            handleConnectionOrContentChange()
        }

        override fun onStreamSyncDataRendered(streamSyncData: StreamSyncData?) {
            handleConnectionOrContentChange()
        }

    }

    private val vdmsPlayerListener = LocalVDMSPlayerListener()

    override fun bind(player: VdmsPlayer?) {
        // Removes the listener from the previous player before switching, so a rebind leaves none
        // behind; passing null just unbinds.
        this.player?.removeListener(vdmsPlayerListener)
        this.player = player
        this.player?.addListener(vdmsPlayerListener)
    }

    override fun setFragmentRef(fragment: WeakReference<Fragment?>?) {
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        playerView?.let {
            // The receiver is tied to the view's context, so detach must unregister it from that
            // same context.
            it.context.registerReceiver(
                connectivityMonitor,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            )
            connectivityManager = it.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        playerView?.let {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a detach without a matching attach; that case is only
                // logged.
                it.context.unregisterReceiver(connectivityMonitor)
            } catch (e: IllegalArgumentException) {
                TinyLoggerHub.log(TAG,"onViewDetachedFromWindow: ", e)
            }
        }
    }

    private fun sendError(mediaItem: SapiMediaItem) {
        // The flag is cleared before stopping, so videoCanPlay already reports false while the
        // player is stopped and paused.
        isAllowedToPlay = false
        mediaItem.run {
            Predicates.L1(this, true)
            player?.stop()
            autoPlayControls.pausePlayer()

            // The error code equals the status code that handleConnectionOrContentChange checks,
            // so both paths report the same code.
            val videoErrorEvent = VideoErrorEvent(
                this,
                player?.currentBreak,
                "214",
                "Video is WIFI restricted.",
                true
            )
            player?.sendEvent(videoErrorEvent)
        }
    }

    fun handleConnectionOrContentChange() {
        val mediaItem = player?.currentMediaItem
        // Items of another type are left alone and isAllowedToPlay keeps its last value; a null
        // item falls through to the last line and allows play.
        if (mediaItem != null && mediaItem !is SapiMediaItem) {
            return
        }
        if (mediaItem != null && mediaItem is SapiMediaItem) {
            val isAllowdOnCurrentNetwork = mediaItem.isWifiAllowed
            // A status code of 214 errors regardless of network or isWifiAllowed.
            if ("214" == mediaItem.statusCode) {
                sendError(mediaItem)
                return
            } else if (isAllowdOnCurrentNetwork) {
                isAllowedToPlay = true
                return
            } else if (!isAllowdOnCurrentNetwork) {
                // For an item that is not wifi-allowed, the outcome depends on the mobile network.
                // With no connected mobile network it errors; with one it may play.
                if (!hasMobileConnectivity()) {
                    sendError(mediaItem)
                    return
                } else {
                    // Suppose an earlier check found no mobile network and set the flag false. A
                    // connectivity broadcast after mobile connects then sets it true and calls
                    // play once; later checks skip the play call.
                    if (!isAllowedToPlay) {
                        isAllowedToPlay = true
                        player?.play()
                    }
                    // Clears the user-error mark on the item once it may play on mobile.
                    mediaItem.customInfo["user_interaction.user_error"] = false.toString()
                }
            }
        }
        isAllowedToPlay = true
    }

    fun hasMobileConnectivity(): Boolean {
        // Looks up the mobile network specifically. A null result, meaning no such network,
        // returns false, and so does a network that is present but not connected.
        val activeNetwork = connectivityManager!!.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        return activeNetwork != null && activeNetwork.isConnected()
    }

    private val connectivityMonitor = ConnectivityMonitor()

    /**
     * Every broadcast re-runs the full check without inspecting the intent's contents.
     */
    private inner class ConnectivityMonitor : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleConnectionOrContentChange()
        }
    }
}
