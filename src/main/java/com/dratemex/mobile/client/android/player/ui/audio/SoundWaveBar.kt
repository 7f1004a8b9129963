/*
 * Draws one filled bar whose height is animated and reverses without end. The second callback
 * given to CallbackValueAnimator stores each animated height and invalidates the view, and onDraw
 * paints the rectangle upward from the bottom edge to that height. The animator is exposed through
 * getAnimator so a parent can run several bars together. The animationDurationMs setter pushes
 * each new duration into the animator.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import com.dratemex.mobile.client.android.player.ui.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import player.ui.controls.CallbackValueAnimator

class SoundWaveBar(context: Context, attributeSet: AttributeSet?) :
        View(context, attributeSet, 0) {

    private val paint = Paint().apply {
        this.color = resources.getColor(R.color.color_purple)
        this.style = Paint.Style.FILL
    }

    private val barWidth = resources.getDimension(R.dimen.soundwave_bar_width).toInt()
    private val barHeight = resources.getDimension(R.dimen.soundwave_bar_height).toInt()
    private var currentHeight = 0F

    /**
     * Created on first access, which is either getAnimator or the duration setter. When the setter
     * triggers it, the animator is built with the previous duration and then overwritten with the
     * new one.
     */
    private val heightAnimator by lazy {
        CallbackValueAnimator({}, { animatedHeight ->
            currentHeight = animatedHeight
            invalidate()
        }, {}, animationDurationMs, barHeight.toFloat()).apply {
            // With REVERSE, each cycle alternates direction, so the bar rises and falls without
            // end.
            repeatCount = -1 // repeat indefinitely
            repeatMode = ValueAnimator.REVERSE
        }
    }

    var animationDurationMs: Long = 750L
            set(value) {
                heightAnimator.duration = value
                field = value
            }

    val getAnimator: ValueAnimator
        get() {
            return heightAnimator
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Asks for barWidth by barHeight, which resolveSizeAndState honors unless the parent's
        // measure spec limits it.
        setMeasuredDimension(resolveSizeAndState(barWidth, widthMeasureSpec, 0),
                resolveSizeAndState(barHeight, heightMeasureSpec, 0))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        with(heightAnimator) {
            // The animator is paused and its listeners are cleared so that a detached view no
            // longer receives height updates.
            pause()
            removeAllListeners()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        with(canvas) {
            save()
            // Translate the origin from top left corner to the bottom left corner because default
            // screen view places (0,0) in the upper left corner
            translate(0f, height.toFloat())
            scale(1f, -1f) // Flip the direction of the y-axis, so the bar appears to grow upwards
            // After the flip, y = 0 is the bottom edge, so the rectangle spans from the bottom up
            // to currentHeight pixels.
            drawRect(0f, currentHeight, barWidth.toFloat(), 0f, paint)
            restore()
        }
    }
}
