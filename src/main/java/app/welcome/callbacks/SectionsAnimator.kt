/*
 * Runs the section transition only for the last child index of the upcoming sections layout, so it
 * can be posted once per section. On that run it records the start time on the fragment and lifts
 * and fades out the lineup title and subtitle. It then animates all sections together. The first
 * moves to the centre of the visible content area and, through ScaleEndAnimatorListener, calls
 * onPlaybackReady when its animator ends. The others get a fixed offset converted from dp.
 */
package app.welcome.callbacks

import android.graphics.Rect
import android.os.SystemClock
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils as PlayerWindowUtils
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment

class SectionsAnimator(private val fragment: WelcomeFragment, private val index: Int) : Runnable {
    override fun run() {
        fragment.requireView().findViewById<LinearLayout>(ViewIds.up_coming_sections).apply {
            if (index == childCount - 1) {
                fragment.sectionsTransitionStartMs = SystemClock.elapsedRealtime()
                fragment.requireView().findViewById<AppCompatTextView>(ViewIds.channel_lineup_title).animate().translationY(-30f).alpha(0f).start()
                fragment.requireView().findViewById<AppCompatTextView>(ViewIds.channel_lineup_sub_title).animate().translationY(-30f).alpha(0f).start()

                val endAction = object : Runnable {
                    override fun run() {
                        fragment.onPlaybackReady()
                    }
                }
                repeat(childCount) { sectionIndex ->
                    val section = getChildAt(sectionIndex)
                    val animatorSet = if (sectionIndex == 0) {
                        // Move the first section to the centre of the visible content area.
                        val location = IntArray(2)
                        section.getLocationOnScreen(location)
                        val visibleRect = Rect()
                        WindowUtils.getContentGlobalVisibleRect(fragment.requireActivity(), visibleRect)
                        fragment.createEntranceAnimator(
                                section,
                                visibleRect.centerX() - (location[0] + section.width / 2f),
                                visibleRect.centerY() - (location[1] + section.height / 2f),
                                1f,
                                1f).apply {
                            addListener(ScaleEndAnimatorListener(section, fragment, sectionIndex, endAction))
                        }
                    } else {
                        fragment.createEntranceAnimator(section, PlayerWindowUtils.getPxFromDp(300).toFloat(), -PlayerWindowUtils.getPxFromDp(150).toFloat(), .8f, 0f)
                    }
                    animatorSet.duration = 300
                    // Delays count down with the index. With 3 sections, section 0 waits 300 ms,
                    // section 1 waits 200 ms and section 2 waits 100 ms, so the last section moves
                    // first.
                    animatorSet.startDelay = ((100 * (childCount - sectionIndex)).toLong())
                    animatorSet.start()
                }
            }
        }
    }
}
