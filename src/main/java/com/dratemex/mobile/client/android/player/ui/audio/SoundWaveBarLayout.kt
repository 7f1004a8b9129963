/*
 * Inflates four SoundWaveBar children and combines their animators into one AnimatorSet that plays
 * them together. Each bar gets a different duration, 500 to 1250 ms, so the bars rise and fall out
 * of step. Telemetry drives the set: PlayingEvent shows the layout and starts or resumes the
 * animation, PauseRequestedEvent pauses it, and VideoCompletedEvent hides the layout and pauses
 * it. The layout is hidden at construction and on every bind. Detaching from the window cancels
 * the set.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import app.ui.ids.ViewIds
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.ui.PlayerView

import app.cymerio.VideoPlayer
import player.ui.controls.LayoutIds
import player.ui.controls.PlayerBinder
import player.ui.controls.PlayerViewHelper

class SoundWaveBarLayout(context: Context, attributeSet: AttributeSet?) :
        LinearLayout(context, attributeSet), PlayerBinder {

    /**
     * Lazy lookup, so each bar must be read only after setupUi has inflated the children into this
     * layout.
     */
    private val soundWaveBar1: SoundWaveBar by lazy {
        findViewById<SoundWaveBar>(ViewIds.soundwave_bar_1)
    }

    private val soundWaveBar2: SoundWaveBar by lazy {
        findViewById<SoundWaveBar>(ViewIds.soundwave_bar_2)
    }

    private val soundWaveBar3: SoundWaveBar by lazy {
        findViewById<SoundWaveBar>(ViewIds.soundwave_bar_3)
    }

    private val soundWaveBar4: SoundWaveBar by lazy {
        findViewById<SoundWaveBar>(ViewIds.soundwave_bar_4)
    }

    private lateinit var barAnimatorSet: AnimatorSet

    init {
        setupUi(LayoutIds.soundwave_bars_layout)
        // Durations are set before the animators are collected, and each setter also creates that
        // bar's animator.
        soundWaveBar1.animationDurationMs = 500L
        soundWaveBar2.animationDurationMs = 750L
        soundWaveBar3.animationDurationMs = 1000L
        soundWaveBar4.animationDurationMs = 1250L
        barAnimatorSet = AnimatorSet()
        // The set holds the same animator instances the bars draw from, so starting, pausing or
        // cancelling the set drives all four bars.
        barAnimatorSet.playTogether(
                soundWaveBar1.getAnimator,
                soundWaveBar2.getAnimator,
                soundWaveBar3.getAnimator,
                soundWaveBar4.getAnimator)
        setVisibilityTo(View.GONE)
    }

    private fun setVisibilityTo(visibility: Int) {
        setVisibility(visibility)
    }

    private fun setupUi(layoutId: Int) {
        inflate(context, layoutId, this)
    }

    private val listener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> {
                    setVisibilityTo(View.VISIBLE)
                    // Not yet started means the first start; started and paused means resume;
                    // already running means nothing happens, so a repeated PlayingEvent causes no
                    // restart.
                    when {
                        !barAnimatorSet.isStarted -> barAnimatorSet.start()
                        barAnimatorSet.isPaused -> barAnimatorSet.resume()
                    }
                }
                is PauseRequestedEvent -> barAnimatorSet.pause()
                is VideoCompletedEvent -> {
                    setVisibilityTo(View.GONE)
                    // Pausing instead of cancelling keeps the set started, so the next
                    // PlayingEvent resumes it rather than starting it again.
                    barAnimatorSet.pause()
                }
            }
        }
    }

    private var boundPlayer: VideoPlayer? = null

    override fun bind(player: VideoPlayer?) {
        // Detaching from the old player before attaching to the new one keeps a single
        // registration across rebinds.
        boundPlayer?.removeTelemetryListener(listener)
        setVisibilityTo(View.GONE)
        player?.addTelemetryListener(listener)
        boundPlayer = player
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After cancel the set no longer reports itself as started, so a later PlayingEvent starts
        // it afresh.
        barAnimatorSet.cancel()
    }

    override fun isValidPlayer(player: VideoPlayer?): Boolean {
        return PlayerViewHelper.isValidPlayerState(this, player)
    }

    override fun parentPlayerView(): PlayerView? {
        return PlayerViewHelper.findParentPlayerView(this)
    }

}
