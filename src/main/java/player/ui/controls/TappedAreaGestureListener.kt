/*
 * Turns gestures into tap actions for the double-tap controls. A double tap is classified by its x
 * position against the width from TapAreaDimensions. The left quarter gives LeftHalf, the right
 * quarter gives RightHalf, and the middle gives NoTapAction. The tap areas carry the touch
 * coordinates. A confirmed single tap always dispatches NoTapAction.
 */
package player.ui.controls

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A gesture listener that detects the tapped area when a user double taps on the screen.
 */
internal class TappedAreaGestureListener(
    private val tappedAreaDispatcher: TapActionListener,
    private val dimensionProvider: TapAreaDimensions
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Returning true claims the gesture, so GestureDetector goes on to report the single and
     * double taps that follow.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        tappedAreaDispatcher.onTapAction(TapAction.NoTapAction)
        return false
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val containerWidth = dimensionProvider.getWidth()
        // For example, with a width of 1000, x ≤ 250 is left, x ≥ 750 is right, and x = 400 falls
        // through to NoTapAction.
        val leftRegionThreshold = containerWidth * MAX_LEFT_REGION_PERCENTAGE
        val rightRegionThreshold = containerWidth * MIN_RIGHT_REGION_PERCENTAGE
        val touchPoint = Coordinates(e.x, e.y)

        when {
            e.x <= leftRegionThreshold -> tappedAreaDispatcher.onTapAction(TapAction.ViewTapAction(TapArea.LeftHalf(touchPoint)))
            e.x >= rightRegionThreshold -> tappedAreaDispatcher.onTapAction(TapAction.ViewTapAction(TapArea.RightHalf(touchPoint)))
            else -> tappedAreaDispatcher.onTapAction(TapAction.NoTapAction)
        }

        // Reports the double tap as handled in every branch, including the middle region.
        return true
    }

    companion object {
        private const val MAX_LEFT_REGION_PERCENTAGE = 0.25f
        private const val MIN_RIGHT_REGION_PERCENTAGE = 0.75f
    }
}
