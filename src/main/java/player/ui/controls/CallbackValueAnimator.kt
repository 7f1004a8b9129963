package player.ui.controls

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * Convenience value animator with update, start, and end callbacks.
 * @param start the callback to be fired when the animation starts.
 * @param update the callback to be fired when the animation updates.
 * @param end the callback to be fired when the animation ends.
 * @param duration the duration that the animator runs before finishing.
 * @param values the minimum and maximum values that the animator will onUpdate between.
 */
class CallbackValueAnimator (start: Function0<Unit>, update: Function1<Float, Unit>, end: Function0<Unit>, duration: Long, values: FloatArray) : ValueAnimator() {

  /**
   * Duration and values are set before any listener is attached, so every update sees the
   * configured range.
   */
  init {
    setDuration(duration)
    // The values are spread into the vararg, so any number of keyframes is passed through as
    // given; the cast in the update listener relies on these being floats.
    setFloatValues(*values)
    addUpdateListener(UpdateCallbackListener(update))
    addListener(StartCallbackListener(start))
    addListener(EndCallbackListener(end))
  }

  /**
   * The animated value is always a Float here because the animator is only ever configured with
   * setFloatValues.
   */
  class UpdateCallbackListener(val update: Function1<Float, Unit>) : AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) =
        update(valueAnimator.animatedValue as Float)
  }

  class StartCallbackListener(val start: Function0<Unit>) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) = start()

    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
  }

  /**
   * On Android, cancelling an animator also fires onAnimationEnd, so the end callback runs on
   * cancel as well as on normal completion.
   */
  class EndCallbackListener(val end: Function0<Unit>) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) = end()

    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
  }
}
