/*
 * Reacts only when an animation ends: it starts scaling the view to 1.5 times its size and runs
 * the end action at once, without waiting for that scale to finish. Start, repeat and cancel do
 * nothing.
 */
package app.welcome.callbacks

import android.animation.Animator
import android.view.View
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment

class ScaleEndAnimatorListener(private val view: View, fragment: WelcomeFragment, index: Int, private val endAction: Runnable) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        view.animate().scaleX(1.5f).scaleY(1.5f).start()
        endAction.run()
    }

    override fun onAnimationRepeat(animator: Animator) {
        // Do nothing
    }

    override fun onAnimationCancel(animator: Animator) {
        // Do nothing
    }

    override fun onAnimationStart(animator: Animator) {
        // Do nothing
    }

}
