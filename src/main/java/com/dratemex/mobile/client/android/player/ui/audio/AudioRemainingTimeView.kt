/*
 * Shows the time left in the current item as "- MM:SS", or "- H:MM:SS" once at least an hour
 * remains, driven by the bound player's telemetry. It is hidden at construction and on every bind,
 * shown on PlayingEvent and hidden on VideoCompletedEvent, and each VideoProgressEvent rewrites
 * the text. The base class's bind runs first and this class then moves its own listener to the new
 * player. The text color is applied at construction and applied again after each configuration
 * change.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView

import app.cymerio.VideoPlayer
import player.ui.controls.PlayerBinder
import app.video.image.TextColorHelper

import java.util.concurrent.TimeUnit

class AudioRemainingTimeView(context: Context, attributeSet: AttributeSet?) :
    PlayTimeControlView(context, attributeSet, 0), PlayerBinder {

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The color is applied again after the superclass has handled the new configuration, so
        // the text keeps following the current configuration.
        TextColorHelper.applyTextColor(this)
    }

    init {
        TextColorHelper.applyTextColor(this)
        setVisibilityTo(View.GONE)
    }

    private fun setVisibilityTo(visibility: Int) {
        setVisibility(visibility)
    }

    private var boundPlayer: VideoPlayer? = null

    /**
     * Removing from the previously bound player first keeps one registration across repeated
     * binds; the view stays hidden until PlayingEvent.
     */
    override fun bind(player: VideoPlayer?) {
        // The base PlayTimeControlView binding runs before this view swaps its own listener to the
        // new player.
        super.bind(player)
        boundPlayer?.removeTelemetryListener(listener)
        boundPlayer = player
        setVisibilityTo(View.GONE)
        player?.addTelemetryListener(listener)
    }

    private val listener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> setVisibilityTo(View.VISIBLE)
                is VideoProgressEvent -> updateText(event.currentPositionMs, event.durationMs)
                is VideoCompletedEvent -> setVisibilityTo(View.GONE)
            }
        }
    }

    /**
     * Overrides the base text so it shows time remaining instead; a position of zero or less keeps
     * the placeholder "00:00".
     */
    override fun updateText(currentTime: Long, totalDuration: Long) {
        var remainingTime = "00:00"
        // Do not set the remaining time till we get data
        if (currentTime > 0) {
            val rem = totalDuration - currentTime
            // Example: with 3,724,000 ms left, hours = 1, minutes = 62 - 60 = 2 and seconds =
            // 3,724 % 60 = 4, giving "- 1:02:04"; with 125,000 ms left the result is "- 02:05".
            val hours = (TimeUnit.MILLISECONDS.toHours(rem))
            val minutes = (TimeUnit.MILLISECONDS.toMinutes(rem)) - (hours * 60)
            val seconds = (TimeUnit.MILLISECONDS.toSeconds(rem)) % 60

            // Hours are left unpadded and appear only when they are nonzero, while minutes and
            // seconds are always two digits.
            val hoursInString = if (hours > 0L) "$hours:" else ""
            remainingTime = "- $hoursInString${String.format("%02d:%02d", minutes, seconds)}"
        }
        setText(remainingTime)
    }
}
