/*
 * Shows a rounded total duration for a media item, using an hours label or a minutes label from
 * string resources. The text is filled either when a player is bound, from its current media item,
 * or through preload before any player is bound. Unlike the other audio views it becomes visible
 * right after bind. It is hidden while playing or after an error, and shown again on
 * VideoPreparedEvent or VideoCompletedEvent. The text color is applied at construction and again
 * after each configuration change.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.PlayerView

import app.cymerio.VideoPlayer
import player.ui.controls.PlayerBinder
import player.ui.controls.PlayerPreloader
import player.ui.controls.PlayerViewHelper
import player.ui.controls.StringResources
import app.video.image.TextColorHelper

import java.util.concurrent.TimeUnit

class AudioTotalDurationView(context: Context, attributeSet: AttributeSet?) :
    AppCompatTextView(context, attributeSet), PlayerBinder, PlayerPreloader {

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        TextColorHelper.applyTextColor(this)
    }

    init {
        TextColorHelper.applyTextColor(this)
    }

    private fun setVisibilityTo(visibility: Int) {
        setVisibility(visibility)
    }

    private fun setTextTo(text: String) {
        setText(text)
    }

    private val listener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> setVisibilityTo(View.GONE)
                is VideoPreparedEvent, is VideoCompletedEvent -> setVisibilityTo(View.VISIBLE)
                is VideoErrorEvent -> setVisibilityTo(View.GONE)
            }
        }
    }

    private var boundPlayer: VideoPlayer? = null

    override fun bind(player: VideoPlayer?) {
        // The listener is detached from the previous player before being attached to the new one,
        // so it stays registered with only one player.
        boundPlayer?.removeTelemetryListener(listener)
        boundPlayer = player
        // A null player or a missing duration produces an empty string, so the view is still made
        // visible but shows nothing.
        setTextTo(formatDuration(player?.getCurrentMediaItem()))
        player?.addTelemetryListener(listener)
        // Make the view visible once the text is set
        setVisibilityTo(View.VISIBLE)
    }

    /**
     * The metadata duration is treated as seconds, and a null item, metadata or duration anywhere
     * in the chain returns "".
     */
    fun formatDuration(item: MediaItem<*, *, *, *, *, *>?): String {
        return item?.metaData?.duration?.toLong()?.let { durationInSeconds ->
            val context = context
            val hours = TimeUnit.SECONDS.toHours(durationInSeconds)
            val minutes = TimeUnit.SECONDS.toMinutes(durationInSeconds) - hours * 60L
            // Only meaningful in the minutes branch, where hours is zero and this is the remainder
            // after whole minutes.
            val seconds = durationInSeconds - minutes * 60L
            // In the hours branch, more than 30 minutes past the hour rounds up: 5,460 s gives
            // hours 1 and minutes 31, so the text is "2" plus the hours label, while 5,400 s gives
            // "1".
            if (hours > 0L) {
                val totalHours = if (hours == 0L) 1L else if (minutes > 30L) hours + 1L else hours
                "$totalHours ${context.resources.getString(StringResources.total_duration_hours)}"
            } else {
                // Under an hour, more than 30 seconds rounds up and zero minutes shows 1: 150 s
                // gives "2", 151 s gives "3" and 20 s gives "1", each followed by the minutes
                // label.
                val totalMinutes =
                    if (minutes == 0L) 1L else if (seconds > 30L) minutes + 1L else minutes
                "$totalMinutes ${context.resources.getString(StringResources.total_duration_mins)}"
            }
        } ?: ""
    }

    /**
     * Fills the text from an item without a player and leaves visibility unchanged.
     */
    override fun preload(item: MediaItem<*, *, *, *, *, *>?) {
        setTextTo(formatDuration(item))
    }

    override fun isValidPlayer(player: VideoPlayer?): Boolean {
        return PlayerViewHelper.isValidPlayerState(this, player)
    }

    override fun parentPlayerView(): PlayerView? {
        return PlayerViewHelper.findParentPlayerView(this)
    }
}
