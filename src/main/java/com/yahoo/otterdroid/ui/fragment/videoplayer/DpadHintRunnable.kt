/*
 * Runs as a posted task: it moves focus to the given layout, then shows or hides the D-pad skip
 * hint according to the fragment's settings.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.ids.ViewIds

class DpadHintRunnable(
  private val layout: ConstraintLayout,
  private val fragment: VideoPlayerFragment

) : Runnable {

  override fun run() {
    layout.requestFocus()
    val hintDpadSkip = layout.findViewById<AppCompatTextView>(ViewIds.video_player_hints_dpad_skip)
    // GONE rather than INVISIBLE, so the hint takes no space in the layout when D-pad skipping is
    // off.
    hintDpadSkip.visibility = if (fragment.settings.dPadSkippingEnabled) View.VISIBLE else View.GONE
  }
}
