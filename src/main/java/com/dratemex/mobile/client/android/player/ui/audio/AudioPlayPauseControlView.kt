/*
 * Drives an audio play/pause button from one bound player. bind moves a single listener from the
 * previous player to the new one. The listener's lifecycle callbacks switch between a disabled
 * buffering tint and an enabled playing tint, while telemetry events flip between the play and
 * pause icons.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import com.dratemex.mobile.client.android.player.ui.R
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import media.playback.sdk.client.android.player.Player
import app.player.events.PlayerEventListener
import player.ui.controls.DrawableResources

class AudioPlayPauseControlView(context: Context, attrs: AttributeSet?) :
    PlayPauseControlView(context, attrs) {

    /**
     * Kept so a later bind can detach the listener from it; otherwise the old player would keep
     * changing this view.
     */
    private var boundPlayer: Player? = null

    /**
     * Lifecycle callbacks change only the tint and enabled state. Only onEvent changes the icon,
     * so the pause icon appears only after a PlayingEvent.
     */
    private val eventListener = object : PlayerEventListener {
        override fun onBufferStart() {
            showBufferingState()
        }

        override fun onPrepared() {
            showPlayingState()
        }

        override fun onInitialized() {
            showPlayingState()
        }

        override fun onPreparing() {
            showBufferingState()
        }

        override fun onInitializing() {
            showBufferingState()
        }

        override fun onEvent(event: TelemetryEvent) {
            // Any other event type leaves the view unchanged.
            when (event) {
                is PlayingEvent -> {
                    showPlayingState()
                    showPauseButton()
                }
                is PauseRequestedEvent, is VideoCompletedEvent -> {
                    showPlayButton()
                }
            }
        }
    }

    /**
     * Starts with the play icon and disabled until a bound player reports that it is ready.
     */
    init {
        setPlayResId(DrawableResources.ic_audio_play)
        setPauseResId(DrawableResources.ic_audio_pause)
        showPlayButton()
        showBufferingState()
    }

    override fun bind(player: Player?) {
        super.bind(player)
        // Detaching before reassigning means rebinding the same player removes its old
        // registration before adding it again.
        boundPlayer?.removeVDMSPlayerListener(eventListener)
        boundPlayer = player
        // With a null player the previous listener is detached, and the current visual state is kept.
        player?.let {
            player.addVDMSPlayerListener(eventListener)
            // Sync the enabled state with the player's current buffering state
            if (player.isBuffering) {
                showBufferingState()
            } else {
                showPlayingState()
            }
        }
    }

    private fun showBufferingState() {
        setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
        // A disabled view receives no clicks, so taps are ignored while the player is buffering or
        // preparing.
        isEnabled = false
    }

    private fun showPlayingState() {
        setColorFilter(ContextCompat.getColor(context, R.color.color_purple))
        isEnabled = true
    }
}
