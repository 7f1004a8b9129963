/*
 * Image button that stays gone until the bound player reaches its complete state, with its click,
 * icon and telemetry behaviour supplied by helper classes from the controls package.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import player.ui.controls.PlayerBinder
import player.ui.controls.ReplayClickListener
import player.ui.controls.ReplayIconRunnable
import player.ui.controls.ReplayTelemetryListener

/**
 * Replay orb: hidden until the bound player completes its video; a tap seeks to the start and plays.
 */
class ReplayControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs), PlayerBinder {

    var player: VDMSPlayer? = null
    var replayIconRes: Int = R.drawable.ic_replay_orb
    /**
     * One instance, so bind removes from the old player exactly what it added.
     */
    private val telemetryListener = ReplayTelemetryListener(this)

    init {
        visibility = View.GONE
        setOnClickListener(ReplayClickListener(this))
        // Posted, so it runs on a later pass of the UI thread rather than during construction.
        post(ReplayIconRunnable(this))
    }

    override fun bind(player: VDMSPlayer?) {
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        // Visibility follows the new player's state at bind time, so a view bound after completion
        // shows at once, while null hides it.
        visibility = if (player != null && player.engineState.inCompleteState()) View.VISIBLE else View.GONE
        player?.addTelemetryListener(telemetryListener)
    }

    companion object {
        @JvmStatic
        fun showIfNotInPip(view: ReplayControlView) {
            // Hidden in picture-in-picture; a view with no parent player view counts as not in
            // picture-in-picture and is shown.
            if (view.parentPlayerView()?.isCurrentlyInPip != true) {
                view.visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun hideView(view: ReplayControlView) {
            view.visibility = View.GONE
        }
    }
}
