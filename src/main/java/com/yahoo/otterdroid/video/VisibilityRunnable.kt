/*
 * Runnable that sets the visibility of the TV player's controls panel or controls frame, chosen by
 * mode, to run at the start or end of animateControls animations. It only makes a view visible
 * when showing or GONE when hiding. Any mode other than 0, 1 or 2 throws.
 */
package com.yahoo.otterdroid.video

import android.view.View
import android.widget.FrameLayout
import com.yahoo.otterdroid.R

class VisibilityRunnable(private val mode: Int, private val view: TvPlayerView, private val visible: Boolean) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (visible) {
                    view.findViewById<View>(R.id.focusable_controls).visibility = View.VISIBLE
                }
            }
            1 -> {
                if (visible) {
                    view.findViewById<FrameLayout>(R.id.focusable_controls_frame).visibility = View.VISIBLE
                }
            }
            2 -> {
                if (!visible) {
                    view.findViewById<FrameLayout>(R.id.focusable_controls_frame).visibility = View.GONE
                }
            }
            else -> throw NullPointerException()
        }
    }
}
