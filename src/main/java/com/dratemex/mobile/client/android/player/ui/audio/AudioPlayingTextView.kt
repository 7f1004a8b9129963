/*
 * Shows a label that follows playback state: a listen text at first and after a pause request or
 * completion, and a playing text once playback starts. bind moves one telemetry object, registered
 * both as listener and as callback, from the previously bound player to the new one. The text
 * colour is applied when the view is built and again on every configuration change.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.annotation.StringRes

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent

import lib.media.sdk.client.android.player.CorePlayer
import player.ui.controls.PlayerBinder
import player.ui.controls.StringResources
import app.video.image.TextColorHelper

class AudioPlayingTextView constructor(context: Context,
                                       attrs: AttributeSet?)
    : androidx.appcompat.widget.AppCompatTextView(context, attrs), PlayerBinder {
    init {
        TextColorHelper.applyTextColor(this)
        // The label starts in the listen state until a bound player reports playing.
        setTextTo(StringResources.listen_text)
    }
    //--------------------------------------
    // region Telemetry + Callback handlers
    //--------------------------------------
    private val telemetryListener = object: TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            // Any other event leaves the current text unchanged.
            when(event) {
                is PlayingEvent -> {
                    setTextTo(StringResources.playing_text)
                }
                is PauseRequestedEvent, is VideoCompletedEvent -> {
                    setTextTo(StringResources.listen_text)
                }
            }
        }
    }

    //--------------------------------------
    // region View update handlers
    //--------------------------------------
    /**
     * set updated text resource to text view reference
     */
    private fun setTextTo(@StringRes textResId: Int) = setText(textResId)

    /**
     * This is kept only so the next bind can unregister from it; bind(null) unregisters and leaves
     * the view with no player.
     */
    private var boundPlayer: CorePlayer? = null

    override fun bind(player: CorePlayer?) {
        // The same object is registered both as listener and as callback; rebinding first removes
        // the earlier registration from the previously bound player.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer?.removeTelemetryCallback(telemetryListener)
        boundPlayer = player
        player?.addTelemetryListener(telemetryListener)
        player?.addTelemetryCallback(telemetryListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The colour helper runs again after each configuration change, not only once in init.
        TextColorHelper.applyTextColor(this)
    }
}
