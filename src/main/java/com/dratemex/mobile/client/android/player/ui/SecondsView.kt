/*
 * Vertical stack of an icon over a seconds label, centred, with a fade-in animator on the view's
 * own alpha. Each setter updates the views at once: direction mirrors the icon, seconds reformats
 * the label, and cycleDuration retimes the fade.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The counter of [DoubleTapToSeekAnimationOverlay]: the seek icon over the seconds added so far,
 * faded in on each tap. Written from the overlay's calls.
 */
class SecondsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    val secondsTextView = TextView(context)

    /** Backward seeks show the icon mirrored. */
    var isForward = true
        set(value) {
            field = value
            iconView.rotationY = if (value) 0f else 180f
        }

    var seconds = 0
        set(value) {
            field = value
            secondsTextView.text = resources.getString(R.string.double_tap_seconds, value)
        }

    var cycleDuration = 1000L
        set(value) {
            field = value
            fadeInAnimator.duration = value
        }

    var icon = 0
        set(value) {
            field = value
            // A value of 0 means no icon was chosen, so the current image is kept.
            if (value != 0) iconView.setImageResource(value)
        }

    val fadeInAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(iconView)
        addView(secondsTextView)
        fadeInAnimator.duration = cycleDuration
        // Assigned through the setter so the label is filled in from the start.
        seconds = 0
    }

    fun resetAnimations() {
        fadeInAnimator.cancel()
        // Set to full opacity after the cancel, since a cancelled fade can leave the view partly
        // transparent.
        alpha = 1f
    }
}
