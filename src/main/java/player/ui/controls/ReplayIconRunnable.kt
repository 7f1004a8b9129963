package player.ui.controls

import com.dratemex.mobile.client.android.player.ui.ReplayControlView

/**
 * Sets the icon for the view to be its replay icon.
 */
internal class ReplayIconRunnable(private val view: ReplayControlView) : Runnable {
      /**
       * The icon resource is read at run time, so any later change to replayIconRes is picked up.
       */
      override fun run() = view.setImageResource(view.replayIconRes)
}
