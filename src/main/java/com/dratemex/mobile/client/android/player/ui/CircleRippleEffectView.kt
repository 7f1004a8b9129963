/*
 * Draws a filled shape over one half of the view, with an inner edge that bows by arcSize, and
 * animates a circle of the same color growing from (centerX, centerY) inside it. The shape is also
 * the clip, so the circle never shows on the other half. performWhilePaused restarts the single
 * ripple animator. When a run ends without being cancelled, the view hides itself and calls
 * performAtEnd.
 */
package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.hypot

/**
 * The background of [DoubleTapToSeekAnimationOverlay]: an arc-edged half of the view on the tapped
 * side, with a circle that grows from the touch point over [animationDuration]. Written from the
 * overlay's calls.
 */
class CircleRippleEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPath = Path()
    private var radius = 0f

    /**
     * Setting it rebuilds the path at once; isStartingFromLeft has no setter, so callers change it
     * and then call updateArcPath themselves.
     */
    var arcSize = 0f
        set(value) {
            field = value
            updateArcPath()
        }

    /**
     * With a translucent color, the circle shows as a denser area where it overlaps the arc fill,
     * since both are drawn in the same color.
     */
    var circleColor = 0
        set(value) {
            field = value
            arcPaint.color = value
            circlePaint.color = value
            invalidate()
        }

    var animationDuration = 1250L
        set(value) {
            field = value
            rippleAnimator.duration = value
        }

    var centerX = 0f
    var centerY = 0f
    var isStartingFromLeft = true

    /** Runs once a ripple has grown to its end. */
    var performAtEnd: () -> Unit = {}

    /**
     * Declared after animationDuration so it reads the initialized 1250 ms; from then on the
     * animationDuration setter keeps the two in step.
     */
    private val rippleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = animationDuration
        addUpdateListener {
            // The radius grows from 0 to the view's diagonal, so a circle starting at any point
            // inside reaches every corner by the end; for example, a 300 by 400 view gives a final
            // radius of 500.
            radius = hypot(width.toFloat(), height.toFloat()) * (it.animatedValue as Float)
            invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            // Needed because onAnimationEnd also fires after a cancel, and a paused restart must
            // neither hide the view nor run performAtEnd.
            private var cancelled = false
            override fun onAnimationStart(animation: Animator) { cancelled = false }
            override fun onAnimationCancel(animation: Animator) { cancelled = true }
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    visibility = INVISIBLE
                    performAtEnd()
                }
            }
        })
    }

    /**
     * Stops the running ripple, lets [body] move it, then starts it again from the new point.
     */
    fun performWhilePaused(body: () -> Unit) {
        // Cancelling marks the old run as cancelled so its end callback is skipped, and start then
        // resets the flag.
        rippleAnimator.cancel()
        body()
        // Made visible again because a finished ripple left the view INVISIBLE.
        visibility = VISIBLE
        rippleAnimator.start()
    }

    /** Rebuilds the half shape for the side [isStartingFromLeft] names. */
    fun updateArcPath() {
        val w = width.toFloat()
        val h = height.toFloat()
        val half = w / 2
        arcPath.reset()
        if (isStartingFromLeft) {
            arcPath.moveTo(0f, 0f)
            arcPath.lineTo(half - arcSize, 0f)
            // Example: with width 200 and arcSize 20, the top edge runs to x 80, the control point
            // sits at x 120, and the curve reaches x 100 at mid height before ending at x 80 at
            // the bottom.
            arcPath.quadTo(half + arcSize, h / 2, half - arcSize, h)
            arcPath.lineTo(0f, h)
        } else {
            arcPath.moveTo(w, 0f)
            arcPath.lineTo(half + arcSize, 0f)
            arcPath.quadTo(half - arcSize, h / 2, half + arcSize, h)
            arcPath.lineTo(w, h)
        }
        arcPath.close()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt here because the path depends on width and height, which are 0 before layout.
        updateArcPath()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Clipping to the path keeps the circle inside the half shape.
        canvas.clipPath(arcPath)
        canvas.drawPath(arcPath, arcPaint)
        canvas.drawCircle(centerX, centerY, radius, circlePaint)
        canvas.restore()
    }
}
