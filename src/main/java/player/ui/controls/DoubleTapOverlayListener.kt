package player.ui.controls

import android.view.View
import com.dratemex.mobile.client.android.player.ui.DoubleTapToSeekAnimationOverlay
import com.dratemex.mobile.client.android.player.ui.DoubleTapToSeekView

/**
 * Toggles the visibility of the animation overlay of a [DoubleTapToSeekView] over the time it takes
 * for the overlay to animate.
 */
internal class DoubleTapOverlayListener(private val view: DoubleTapToSeekView)
    : DoubleTapToSeekAnimationOverlay.AnimationListener {

    /**
     * The overlay is only visible while the animation runs and is removed from layout afterwards.
     */
    override fun onAnimationStart() {
        view.animationOverlay.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no space.
     */
    override fun onAnimationEnd() {
        view.animationOverlay.visibility = View.GONE
    }
}
