/*
 * Provides an image control that skips to the next or previous media item in the bound player's
 * list, in the direction set by a styled boolean. bind and each content change recompute whether a
 * neighbouring item exists, and setEnabled dims the view and hands focus back to the parent when
 * it turns off.
 */
package com.yahoo.otterdroid.video

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.yahoo.otterdroid.R
import app.player.SkipClickListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import player.ui.controls.PlayerBinder
import com.dratemex.mobile.client.android.player.VDMSPlayer

class SkipVideoView constructor(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0), PlayerBinder {

    var player: VDMSPlayer? = null
        private set

    var isForward = true
        private set
    private val playerListener = ContentChangeListener()

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SkipVideoView)
        try {
            // Reads index 0 of the styleable array; without the attribute the view skips forward.
            isForward = attributes.getBoolean(0, true)
        } finally {
            attributes.recycle()
        }

        setOnClickListener(SkipClickListener(this))
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackEventListener(playerListener)
        this.player = player
        this.player?.addPlaybackEventListener(playerListener)

        updateEnabledState()
    }

    // Enabled only when there is a next (forward) or previous item to skip to.
    private fun updateEnabledState() {
        val playerState = player

        val enabled = if (playerState == null) {
            false
        } else {
            // With three items and the current one at index 2, forward gives 2 < 2 and is
            // disabled, while backward gives 2 > 0 and is enabled.
            val currentIndex = playerState.allMediaItems.indexOf(playerState.currentMediaItem)
            if (isForward) currentIndex < playerState.allMediaItems.size - 1 else currentIndex > 0
        }

        setEnabled(enabled)
        // Focusability follows the enabled state so a disabled control cannot be reached by focus
        // navigation.
        isFocusable = enabled
    }

    override fun setEnabled(enabled: Boolean) {
        // Disabled views are drawn at 40% opacity, and focus moves to the parent before
        // super.setEnabled runs.
        alpha = if (enabled) 1.0F else 0.4F
        if (!enabled && hasFocus()) {
            val parent = parent as? ViewGroup
            parent?.requestFocus()
        }
        super.setEnabled(enabled)
    }

    private inner class ContentChangeListener : PlaybackEventListener.Base() {

        override fun onContentChanged(index: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            updateEnabledState()
        }
    }
}
