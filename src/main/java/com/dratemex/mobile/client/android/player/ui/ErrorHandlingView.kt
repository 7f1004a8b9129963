package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import app.runnable.MainThread
import app.runnable.SafeRunnable
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import app.cyvano.error.PlayerError
import player.ui.controls.LayoutIds
import player.ui.controls.PlayerBinder
import player.ui.controls.PlayerViewHelper
import media.video.sdk.core.player.engine.ui.R

open class ErrorHandlingView
@JvmOverloads
constructor(
        context: Context,
        attributes: AttributeSet? = null
) : LinearLayout(context, attributes), PlayerBinder {

    private val vdmsPlayerListener = PlayerListener()
    var mediaItem: MediaItem<*, *, *, *, *, *>? = null

    var retryButton: Button
    var errorText: TextView

    private var player: VDMSPlayer? = null

    init {
        visibility = View.GONE
        inflate(context, LayoutIds.error_message_and_retry_layout, this)
        errorText = findViewById(R.id.errorMessageId) as TextView

        retryButton = findViewById(R.id.retryMessageId) as Button
        retryButton.setOnClickListener {
            // Retry (a new player in the enclosing PlayerView, at the saved state) only happens when
            // the player has a current item; with no player or no item the click does nothing.
            player?.run {
                if (currentMediaItem != null) {
                    PlayerViewHelper.findParentPlayerView(this@ErrorHandlingView)?.recreatePlayer()
                }
            }
        }
    }

    /*
    * Checks whether the player is currently playing the same media item as the one passed in.
    * Returns false if there is any mismatch.
    */
    private fun isPlayingSameMediaItem(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        // Counts as the same only when the player is playing right now and both items are non-null
        // and equal.
        return player?.run {
            (engineState.inPlayingState() && mediaItem != null
                    && this@ErrorHandlingView.mediaItem != null
                    && mediaItem == this@ErrorHandlingView.mediaItem)
        } ?: false
    }

    // Each rebind hides the view, except in the layout editor, so an error from the previous
    // player doesn't stay on screen.
    override fun bind(player: VDMSPlayer?) {
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        if (!this.isInEditMode) {
            visibility = View.GONE
        }
        this.player = player
        this.player?.addVDMSPlayerListener(vdmsPlayerListener)
    }

    open fun show() {
        MainThread.runOnMainThread(object: SafeRunnable() {
            override fun safeRun() {
                // The surface is cleared before the error view becomes visible, on the main
                // thread.
                player?.clearVideoSurface()
                visibility = View.VISIBLE
            }
        })
    }

    open fun hide() {
        MainThread.runOnMainThread(object: SafeRunnable() {
            override fun safeRun() {
                visibility = View.GONE
            }
        })
    }

    open fun onContentChanged(index: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        // A content-changed callback for the item that is already playing leaves the error view as
        // it is.
        if (isPlayingSameMediaItem(mediaItem)) {
            return
        }
        this.mediaItem = mediaItem
        hide()
    }

    open fun onPlayerErrorEncountered(playerError: PlayerError?) {
        // Error code "3", matched case-insensitively, never shows the view; every other code does,
        // including a null error.
        if ("3".equals(playerError?.errorCode, true)) {
            return
        }
        // This sets visibility directly instead of going through show(), so it neither clears the
        // surface nor posts to the main thread. The retry takes the focus, so a remote reaches it.
        visibility = View.VISIBLE
        retryButton.requestFocus()
    }

    inner class PlayerListener : VDMSPlayerListener.Base() {
        override fun onContentChanged(index: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            super.onContentChanged(index, mediaItem, breakItem)
            this@ErrorHandlingView.onContentChanged(index, mediaItem, breakItem)
        }

        // The player reports the code first, then the message (VDMSPlayerImpl's engine state).
        override fun onPlaybackFatalErrorEncountered(errorCode: String?, errorMessage: String?) {
            super.onPlaybackFatalErrorEncountered(errorCode, errorMessage)
            this@ErrorHandlingView.onPlayerErrorEncountered(
                PlayerError(errorCode?.toIntOrNull() ?: 0, errorCode ?: "", errorMessage ?: "", true))
        }

        override fun onPlaybackNonFatalErrorEncountered(errorCode: String?, errorMessage: String?) {
            super.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage)
            this@ErrorHandlingView.onPlayerErrorEncountered(
                PlayerError(errorCode?.toIntOrNull() ?: 0, errorCode ?: "", errorMessage ?: ""))
        }
    }
}
