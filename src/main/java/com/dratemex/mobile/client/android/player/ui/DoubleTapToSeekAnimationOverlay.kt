package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import player.ui.controls.scaleAlpha
import player.ui.controls.TapArea
import androidx.core.widget.TextViewCompat

/**
 * Provides an overlay view with circular ripple animation
 * that begins from the [TapArea] user touched and adds appropriate
 * seek seconds to existing seconds counter being animated.
 *
 * In order to get this view to work you need to call method
 * [DoubleTapToSeekAnimationOverlay.processTappedArea] with a [TapArea],
 * and use [AnimationListener] to get notified once the animation
 * starts and ends.
 *
 * __XML styling attributes__
 *
 * | Attribute                     | Type  |
 * | :--                           | ---:  |
 * | `app:arcSize`                 | dp    |
 * | `app:circleForegroundColor`   | color |
 * | `app:iconAnimationDuration`   | ms    |
 * | `app:rippleAnimationDuration` | ms    |
 * | `app:icon`                    | drawable |
 * | `app:textAppearance`          | reference |
 *
 * Ideal sizes can be also defined within the application resources file through this list of entries
 *  by creating file `res\values\dimens.xml`. Here is a demonstration:
 *
 * ```xml
 * <?xml version="1.0" encoding="utf-8"?>
 * <resources xmlns:app="http://schemas.android.com/apk/res-auto">
 *
 *    <!-- Double tap to seek animation settings-->
 *    <dimen name="vdms_player_double_tap_to_seek_arc_size">200dp</dimen>
 * </resources>
 * ```
 *
 * The provided value above will be used as the default value in case
 * you don't provide these values through XML.
 *
 * @property seekSeconds Seconds used to increment text representative
 * and add to VideoPlayer seek position.
 */
class DoubleTapToSeekAnimationOverlay : ConstraintLayout {

    /**
     * Interface definition to retrieve callbacks once animation
     * begins or ends.
     */
    interface AnimationListener {
        /**
         * Called once animation of [DoubleTapToSeekAnimationOverlay]
         * ends.
         */
        fun onAnimationEnd()

        /**
         * Called once animation of [DoubleTapToSeekAnimationOverlay]
         * starts or active.
         */
        fun onAnimationStart()
    }

    /**
     * [AnimationListener] holder reference.
     */
    var animationListener: AnimationListener? = null

    /**
     * Lazy lookups resolve after inflate() below has added the children, and they are first used
     * in the constructor.
     */
    private val circleRippleEffectView: CircleRippleEffectView by lazy { findViewById<CircleRippleEffectView>(R.id.circle_ripple_animation) }
    private val secondsView: SecondsView by lazy { findViewById<SecondsView>(R.id.seconds_view) }
    private val rootLayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.root_animation_layout) }
    private val attrs: AttributeSet?

    /**
     * @param context context reference
     * @param attrs AttributeSet reference
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.attrs = attrs
        inflate(context, R.layout.double_tap_overlay_layout, this)

        // With attributes, each value falls back to the same defaults as the else branch. Only
        // this path can override the icon; without attributes the icon stays whatever SecondsView
        // sets itself.
        if (this.attrs != null) {
            context.obtainStyledAttributes(this.attrs, R.styleable.DoubleTapToSeekAnimationOverlay)
                .apply {
                    arcSize = getDimensionPixelSize(R.styleable.DoubleTapToSeekAnimationOverlay_arcSize,
                        context.resources.getDimensionPixelSize(R.dimen.vdms_player_double_tap_to_seek_arc_size)).toFloat()
                    circleForegroundColor = getColor(R.styleable.DoubleTapToSeekAnimationOverlay_circleForegroundColor,
                        scaleAlpha(Color.WHITE, 0.3f))
                    rippleAnimationDuration = getInt(R.styleable.DoubleTapToSeekAnimationOverlay_rippleAnimationDuration, 1250).toLong()
                    iconAnimationDuration = getInt(R.styleable.DoubleTapToSeekAnimationOverlay_iconAnimationDuration, 1000).toLong()
                    icon = getResourceId(R.styleable.DoubleTapToSeekAnimationOverlay_icon, R.drawable.ic_10_sec_forward)
                    textAppearance = getResourceId(R.styleable.DoubleTapToSeekAnimationOverlay_textAppearance, R.style.DoubleTapToSeekTextAppearance)
                    recycle()
                }
        } else {
            arcSize = context.resources.getDimensionPixelSize(R.dimen.vdms_player_double_tap_to_seek_arc_size).toFloat()
            circleForegroundColor = scaleAlpha(Color.WHITE, 0.3f)
            rippleAnimationDuration = 1250
            iconAnimationDuration = 1000
            textAppearance = R.style.DoubleTapToSeekTextAppearance
        }

        // By default, forward seek
        secondsView.isForward = true
        // Seconds start on the end side, matching the forward direction set just above.
        alignSecondsView(forward = true)

        circleRippleEffectView.apply {
            // When the ripple finishes, the counter is hidden and zeroed, so the next double tap
            // starts counting from 0 again.
            performAtEnd = {
                secondsView.visibility = View.INVISIBLE
                secondsView.seconds = 0
                secondsView.resetAnimations()

                animationListener?.onAnimationEnd()
            }
        }
    }

    /**
     * Arc size of the circle ripple animation as a [Float] value.
     *
     * ## Note
     * Default value of this field is taken from the
     * `vdms_player_double_tap_to_seek_arc_size` dimension resource.
     * You can also specify this value through XML attribute [app:arcSize]
     */
    var arcSize: Float
        get() = circleRippleEffectView.arcSize
        set(value) { circleRippleEffectView.arcSize = value }

    /**
     * Color of the background circle being used while animating
     *
     * ## Note
     * Default value of this field is [Color.WHITE] within 0.3 @ float range alpha.
     * You can also specify this value through XML attribute [app:circleForegroundColor]
     */
    var circleForegroundColor: Int // Default `White` with 0.3f alpha value
        get() = circleRippleEffectView.circleColor
        set(value) { circleRippleEffectView.circleColor = value }

    /**
     * Duration of the animation cycle for [SecondsView].
     *
     * ## Note
     * You can also specify this value through XML attribute [app:iconAnimationDuration].
     * The default value is 1000.
     */
    var iconAnimationDuration: Long
        get() = secondsView.cycleDuration
        set(value) { secondsView.cycleDuration = value }

    /**
     * This is the duration for ripple animation.
     *
     * ## Note
     * You can also specify this value through XML attribute [app:rippleAnimationDuration]
     * The default value is 1250.
     */
    var rippleAnimationDuration: Long
        get() = circleRippleEffectView.animationDuration
        /**
         * The setter is private, so after construction the duration can only come from XML or the
         * default of 1250 ms.
         */
        private set(value) { circleRippleEffectView.animationDuration = value }

    /**
     * Seconds used to increment text representative
     * and add to VideoPlayer seek position.
     */
    var seekSeconds: Int = 10
        /**
         * Setter is internal, so each tap adds the same step, 10 by default; three taps show 30.
         */
        internal set

    /**
     * An icon resource holder that will be used to
     * render in between the circle ripple background and seconds.
     *
     * ## Note
     * You can also specify this value through XML attribute [app:icon]
     * When XML attributes are given, the default value is `R.drawable.ic_10_sec_forward`
     */
    var icon: Int
        get() = secondsView.icon
        set(value) {
            // Stop running animations before swapping the icon so a cycle does not continue with
            // stale state.
            secondsView.resetAnimations()
            secondsView.icon = value
        }

    /**
     * [R.styleable.DoubleTapToSeekAnimationOverlay_textAppearance]
     *
     * @return textAppearanceRes Style resource holder
     * provided for [TextView] within [SecondsView].
     */
    var textAppearance: Int = 0
        get() = field
        /**
         * Applies the style to the seconds text before storing the id, so the getter matches what
         * is displayed.
         */
        private set(value) {
            TextViewCompat.setTextAppearance(secondsView.secondsTextView, value)
            field = value
        }

    /**
     * Aligns [SecondsView] to the end of the layout when seeking forward,
     * otherwise to the start, and restarts its fade in animation.
     *
     * @param forward seek to forward side when it's true, otherwise
     * seek to back side
     */
    @VisibleForTesting
    fun alignSecondsView(forward: Boolean) {
        ConstraintSet().run {
            // Clone the current constraints so only the seconds view anchors change. Clearing the
            // opposite side first keeps the view from being pinned to both edges.
            clone(rootLayout)
            if (forward) {
                clear(secondsView.id, ConstraintSet.START)
                connect(secondsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                clear(secondsView.id, ConstraintSet.END)
                connect(secondsView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }

            with(secondsView) {
                resetAnimations()
                // Realigning restarts the fade-in so the counter reappears on its new side.
                fadeInAnimator.start()
            }

            applyTo(rootLayout)
        }
    }

    /**
     * Processes a tap and shows a ripple effect by giving
     * a chain of animations depending on the tapped area located
     * within touch coordinates.
     *
     * @param viewTapArea a [TapArea] extracted from the touch
     */
    fun processTappedArea(viewTapArea: TapArea) {

        // Listeners are told at the start of every tap, even one that is neither left nor right
        // half.
        animationListener?.onAnimationStart()

        with(secondsView) {
            visibility = View.VISIBLE

            resetAnimations()
            fadeInAnimator.start()

            // Only forward or back seek is available
            if (viewTapArea is TapArea.LeftHalf) {
                // Invert align and rotation direction wheater it's forward or backward
                if (isForward) {
                    // Changing side resets seconds to 0 before the increment. A left tap after two
                    // right taps therefore shows 10, not 30.
                    setSeekDirection(false)
                }

                // Taps on the same side accumulate: two left taps in a row show 20.
                seconds += seekSeconds
            } else if (viewTapArea is TapArea.RightHalf) {
                if (!isForward) {
                    setSeekDirection(true)
                }

                seconds += seekSeconds
            }
        }

        circleRippleEffectView.performWhilePaused {
            with(circleRippleEffectView) {
                // The ripple is centered on the touch point and updated while paused, so the
                // running animation does not jump mid-frame.
                val x = viewTapArea.coordinates.posX
                val y = viewTapArea.coordinates.posY
                centerX = x
                centerY = y

                // The side is judged against half the screen width, not the view width, so the arc
                // can differ from TapArea when the overlay is not full width. A tap exactly at the
                // middle counts as left.
                val halfX = resources.displayMetrics.widthPixels / 2
                val startsFromLeft = x <= halfX

                // Rebuild the arc path only when the side flips, since nothing else requires
                // recomputing it.
                if (isStartingFromLeft != startsFromLeft) {
                    isStartingFromLeft = startsFromLeft
                    updateArcPath()
                }
            }
        }
    }

    /**
     * Sets the rotation direction for [SecondsView] to perform
     * before starting the animations.
     *
     * @param forward seek to forward side when it's true, otherwise
     * seek to back side
     */
    fun setSeekDirection(forward: Boolean) {
        if (forward) {
            alignSecondsView(true)

            with(secondsView) {
                isForward = true
                // Counting restarts from 0 whenever the direction is set, even if it was already
                // forward.
                seconds = 0
            }

        } else { // backward
            alignSecondsView(false)

            with(secondsView) {
                isForward = false
                seconds = 0
            }
        }
    }
}
