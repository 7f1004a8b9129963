/*
 * When an animation on an AvatarView ends, this puts the view's current drawable back on its image
 * view, but only for vector drawables. Start, repeat and cancel do nothing.
 */
package app.ui.components

import android.animation.Animator
import com.yahoo.otterdroid.ui.view.AvatarView

class AvatarAnimatorListener(private val avatarView: AvatarView) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (avatarView.isVectorDrawable) {
            val drawable = AvatarView.currentDrawableOf(this.avatarView)
            this.avatarView.imageView.setImageDrawable(drawable)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
