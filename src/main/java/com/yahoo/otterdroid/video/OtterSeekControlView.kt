/*
 * Provides an image control that seeks by a signed skip amount and shows itself only when a player
 * is bound and its content is not live. bind moves the view's two listeners from the previous
 * player to the new one, and bind, content changes, playback start and duration updates all end in
 * updateVisibility. The skip amount is first read from a styled attribute whose sign fixes the
 * direction for the life of the view, and later becomes a tenth of the reported duration.
 */
package com.yahoo.otterdroid.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.yahoo.otterdroid.R
import app.player.SeekClickListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import player.ui.controls.PlaybackEventReporter
import player.ui.controls.PlayerBinder
import com.dratemex.mobile.client.android.player.VDMSPlayer

class OtterSeekControlView constructor(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0), PlayerBinder {

    private val stateHolder = PlaybackEventReporter()
    var player: VDMSPlayer? = null
        private set

    private val playerListener = SeekEventListener()

    /** Tracks whether we should always hide */
    var permanentlyInvisible: Boolean = false

    private val seekListener = SkipAmountUpdater()

    var isForward: Boolean = true
        private set
    var skipAmountMS: Long = 0

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.OtterSeekControlView)
        try {
            // Reads index 0 of the styleable array with a default of 0, so a missing attribute
            // gives 0 and a backward direction; the finally block recycles the array even if
            // reading throws.
            skipAmountMS = attributes.getInt(0, 0).toLong()
            isForward = skipAmountMS > 0L
        } finally {
            attributes.recycle()
        }

        setOnClickListener(SeekClickListener(this))
    }

    /**
     * Listeners are detached from the old player before the swap so it stops driving this view;
     * passing null only unbinds and hides.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.apply {
            removeVDMSPlayerListener(playerListener)
            removePlaybackPlayTimeChangedListener(seekListener)
        }

        this.player = player

        player?.apply {
            addVDMSPlayerListener(playerListener)
            addPlaybackPlayTimeChangedListener(seekListener)
        }

        updateVisibility()
    }

    private fun updateVisibility() {
        super.setVisibility(if (player == null || permanentlyInvisible) {
            View.GONE
        } else {
            // The !! is needed because player is a mutable property that cannot be smart cast,
            // though it was checked non-null just above; calling super directly bypasses the
            // override's focus handoff.
            if (!player!!.isLive) View.VISIBLE else View.GONE
        })
    }

    // Hands focus to the parent before hiding; stays hidden while the content is live.
    override fun setVisibility(visibility: Int) {
        val visChange = (visibility == View.GONE)

        if (visChange && hasFocus()) {
            val parent = parent as? ViewGroup
            parent?.requestFocus()
        }

        if (visibility == View.VISIBLE && player != null && player!!.isLive) {
            super.setVisibility(View.GONE)
        } else {
            super.setVisibility(visibility)
        }
    }

    private inner class SeekEventListener : VDMSPlayerListener {

        override fun onContentChanged(index: Int, item: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            updateVisibility()
        }

        override fun onPlaybackBegun() {
            updateVisibility()
        }
    }

    // Keeps the skip amount at a tenth of the duration, signed by direction.
    private inner class SkipAmountUpdater : PlaybackPlayTimeChangedListener.Base() {
        override fun onPlayTimeChanged(playTimeMs: Long, durationMs: Long) {
            super.onPlayTimeChanged(playTimeMs, durationMs)
            if (durationMs > 0) {
                val skipAmount = durationMs / 10
                // Integer division: a 95,000 ms duration gives 9,500, or -9,500 when backward; a
                // duration of zero or less leaves the previous value in place.
                skipAmountMS = if (isForward) skipAmount else -skipAmount
                // The duration was unknown (counted live) when playback began; now it shows.
                updateVisibility()
            }
        }
    }
}
