/*
 * Moves the lineup subtitle 30 pixels down and slides it back into place while animating its alpha
 * to 1 over 200 ms with a fast-out-slow-in curve. The end action runs only when that animation
 * finishes.
 */
package app.welcome.callbacks

import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class SubtitleAnimator(private val fragment: WelcomeFragment, private val endAction: Runnable) : Runnable {
    override fun run() {
        fragment.requireView().findViewById<AppCompatTextView>(ViewIds.channel_lineup_sub_title).translationY = 30f
        fragment.requireView().findViewById<AppCompatTextView>(ViewIds.channel_lineup_sub_title).animate().translationY(0f).alpha(1f).setInterpolator(FastOutSlowInInterpolator())
                .setDuration(200).withEndAction(endAction).start()
    }

}
