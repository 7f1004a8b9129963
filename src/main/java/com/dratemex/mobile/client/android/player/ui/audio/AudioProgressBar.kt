/*
 * Shows playback progress for a bound player and drives everything from the player's telemetry
 * events. The bar is hidden at construction and on every bind, becomes visible on PlayingEvent and
 * is hidden again on VideoCompletedEvent. Each VideoProgressEvent first picks one of two widths
 * from the time still remaining, then sets max and progress from duration and position. bind also
 * seeds progress from the player's current position and duration, so the bar does not show stale
 * values before the first progress event arrives.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import com.dratemex.mobile.client.android.player.ui.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.ui.PlayerView

import app.cymerio.VideoPlayer
import player.ui.controls.PlayerBinder
import player.ui.controls.PlayerViewHelper

import java.util.concurrent.TimeUnit

open class AudioProgressBar(context: Context, attributeSet: AttributeSet?) :
    ProgressBar(context, attributeSet), PlayerBinder {
    /**
     * Width used when more than ten whole minutes remain; the dimension is truncated to whole
     * pixels.
     */
    private val wideWidth = resources.getDimension(R.dimen.progress_bar_width_gte_10_mins).toInt()
    private val narrowWidth = resources.getDimension(R.dimen.progress_bar_width_lte_10_mins).toInt()

    init {
        setVisibilityTo(View.GONE)
    }

    private fun setVisibilityTo(visibility: Int) {
        setVisibility(visibility)
    }

    private fun setWidthBasedOnRemainingTime(remainingMillis: Long) {
        // toMinutes truncates, so 659,999 ms counts as 10 minutes and gives the narrow width,
        // while 660,000 ms counts as 11 and gives the wide one.
        if (TimeUnit.MILLISECONDS.toMinutes(remainingMillis) > 10L) {
            setWidthTo(wideWidth)
        } else {
            setWidthTo(narrowWidth)
        }
    }

    private fun setWidthTo(width: Int) {
        val layoutParams = getLayoutParams()
        // The width is written onto the params object the view already holds, and setLayoutParams
        // reapplies it so the new width takes effect in the next layout.
        getLayoutParams().width = width
        setLayoutParams(layoutParams)
    }

    private val listener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> setVisibilityTo(View.VISIBLE)
                is VideoCompletedEvent -> setVisibilityTo(View.GONE)
                is VideoProgressEvent -> {
                    // Remaining time is duration minus position, for example 900,000 - 200,000 =
                    // 700,000 ms, which is 11 minutes and selects the wide width.
                    setWidthBasedOnRemainingTime(event.durationMs - event.currentPositionMs)
                    updateProgress(event.currentPositionMs, event.durationMs)
                }
            }
        }
    }

    /**
     * Remembers which player currently holds the listener, so the next bind can detach it from
     * that player.
     */
    private var boundPlayer: VideoPlayer? = null

    /**
     * The listener is removed from the previously bound player before adding, so a rebind never
     * leaves it registered twice or on an old player; the bar is hidden until the next
     * PlayingEvent.
     */
    override fun bind(player: VideoPlayer?) {
        boundPlayer?.removeTelemetryListener(listener)
        boundPlayer = player
        setVisibilityTo(View.GONE)
        player?.let {
            updateProgress(player.currentPositionMs, player.durationMs)
        }
        player?.addTelemetryListener(listener)
    }

    fun updateProgress(currentTime: Long, totalDuration: Long) {
        // With no data yet, max is set to 1 so the bar shows empty instead of using a zero
        // maximum; otherwise position 30,000 and duration 120,000 give a bar filled to one
        // quarter.
        if (currentTime == 0L && totalDuration == 0L) {
            max = 1
            progress = 0
        } else {
            val current = currentTime.toInt()
            max = totalDuration.toInt()
            progress = current
        }
    }

    override fun isValidPlayer(player: VideoPlayer?): Boolean {
        return PlayerViewHelper.isValidPlayerState(this, player)
    }

    override fun parentPlayerView(): PlayerView? {
        return PlayerViewHelper.findParentPlayerView(this)
    }
}
