package player.ui.controls

import android.view.View
import com.dratemex.mobile.client.android.player.ui.RetryControlView

/**
 * Listens for click events to retry playback when the player has a source, then hides the view.
 */
internal class RetryClickListener(private val view: RetryControlView) : View.OnClickListener {
      /**
       * Retry is called only when a source is present, but the view is hidden either way.
       */
      override fun onClick(v: View?) {
            view.player?.let {
                  if (it.source != null) {
                        it.retry()
                  }
            }

            view.visibility = View.GONE
      }
}
