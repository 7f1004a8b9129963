package player.ui.controls

import android.view.View
import com.dratemex.mobile.client.android.player.ui.ReplayControlView

/**
 * Listens for click events to seek the source back to the start and playing when the user taps
 * on the replay icon.
 */
internal class ReplayClickListener(private val view: ReplayControlView) : View.OnClickListener {
      override fun onClick(v: View?) {
            // Without a player, the click only hides the view.
            view.player?.let {
                  it.seek(0)
                  it.play()
            }

            // The view is hidden whether or not a player was present.
            view.visibility = View.GONE
      }
}
