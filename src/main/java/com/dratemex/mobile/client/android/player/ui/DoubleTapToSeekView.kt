/*
 * Turns double taps on this view into relative seeks of the bound player. Touch events reach a
 * GestureDetector only while the view is ENABLED and the player is not live; the detector's
 * listener gets this view both as the tap-action listener and as the source of tap-area
 * dimensions. A tap on the left half seeks back and one on the right half seeks forward by
 * seekSeconds, and each tap also plays the overlay animation. seekSeconds is read from XML in init
 * and handed to the overlay in onFinishInflate, so the overlay child must be inflated by then.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.HideChromeEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import player.ui.controls.DoubleTapOverlayListener
import player.ui.controls.DoubleTapTelemetryListener
import player.ui.controls.PlaybackEventReporter
import player.ui.controls.PlayerBinder
import media.video.sdk.core.player.engine.ui.R
import player.ui.controls.TapAction
import player.ui.controls.TapActionListener
import player.ui.controls.TapArea
import player.ui.controls.TapAreaDimensions
import player.ui.controls.TappedAreaGestureListener
import java.util.concurrent.TimeUnit

class DoubleTapToSeekView
@JvmOverloads
constructor(
        context: Context,
        private val attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), TapActionListener, TapAreaDimensions, PlayerBinder {

    // Built on first use, which is the first touch event forwarded while enabled.
    private val gestureDetector by lazy {
        GestureDetector(context, TappedAreaGestureListener(this, this))
    }

    private val uiTelemetry by lazy {
        PlaybackEventReporter()
    }

    // Setting DISABLED stops all gesture forwarding in onTouchEvent.
    internal var state = DoubleTapToSeekState.ENABLED
    private var seekSeconds = 10
    // The first access is in onFinishInflate, after the child views exist; reading it earlier
    // would look up a child that is not there yet.
    internal val animationOverlay: DoubleTapToSeekAnimationOverlay by lazy {
        findViewById<DoubleTapToSeekAnimationOverlay>(R.id.double_tap_animation_overlay)
    }

    // Without attributes, or without the seekSeconds attribute, the step is 10 seconds; the typed
    // array is recycled right after the read.
    init {
        seekSeconds =
                if (attributes != null) {
                    val typed = getContext().obtainStyledAttributes(attributes, R.styleable.DoubleTapToSeekView)
                    val seconds = typed.getInt(R.styleable.DoubleTapToSeekView_seekSeconds, 10)
                    typed.recycle()
                    seconds
                } else {
                    10
                }
    }

    private var player: VDMSPlayer? = null
    private val telemetryListener: TelemetryListener = DoubleTapTelemetryListener(this)

    // The listener is detached from the old player before it is attached to the new one, so a
    // rebind leaves only one player reporting here; passing null just unbinds.
    override fun bind(player: VDMSPlayer?) {
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        animationOverlay.animationListener = DoubleTapOverlayListener(this)
        animationOverlay.seekSeconds = seekSeconds
    }

    // HideChromeEvent is logged for every ViewTapAction, even when the area is neither half and no
    // seek follows.
    override fun onTapAction(state: TapAction) {
        if (state is TapAction.ViewTapAction) {
            player?.logEvent(HideChromeEvent())
            val area = state.area
            if (area is TapArea.LeftHalf) {
                animationOverlay.processTappedArea(area)
                seekBy(-seekSeconds)
            } else if (area is TapArea.RightHalf) {
                animationOverlay.processTappedArea(area)
                seekBy(seekSeconds)
            }
        }
    }

    enum class DoubleTapToSeekState {
        ENABLED, DISABLED
    }

    fun getTapAreaWidth(): Int {
        return width
    }


    // The telemetry gets the unclamped target, and only the seek is clamped: at 5000 ms,
    // seekBy(-10) gives -5000 and seeks to 0; at 55000 ms with a 60000 ms duration, seekBy(10)
    // gives 65000 and seeks to 60000.
    fun seekBy(seekSeconds: Int) {
        player?.let {
            val now = it.currentPositionMs
            val destination = now + TimeUnit.SECONDS.toMillis(seekSeconds.toLong())
            uiTelemetry.reportScrub(it, SystemClock.elapsedRealtime(), it.currentPositionMs, destination, ScrubEventType.DOUBLE_TAP)
            when {
                destination <= 0 -> {
                    it.seek(0)
                }
                destination >= it.durationMs -> {
                    it.seek(it.durationMs)
                }
                else -> {
                    it.seek(destination)
                }
            }
        }
    }

    // A null player counts as not live, so gestures are still detected before bind.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val shouldForwardToGesture = if (DoubleTapToSeekState.ENABLED == state) {
            player?.isLive != true
        } else {
            false
        }
        if (shouldForwardToGesture) {
            gestureDetector.onTouchEvent(event)
        }
        // The event always goes on to FrameLayout's handling, even when the detector saw it, and
        // the view also claims the stream while the detector is receiving it.
        return super.onTouchEvent(event) || shouldForwardToGesture
    }
}
