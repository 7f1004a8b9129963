/*
 * When the system bars come back in landscape, shows the player controls and restarts a 3-second
 * timer that runs the activity's hideControlsTask.
 */
package player.ui.controls

import android.view.View
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity

/**
 * Shows the controls when the system UI becomes visible and schedules hiding them again.
 */
internal class SystemUiVisibilityListener(private val activity: FullscreenVideoActivity)
      : View.OnSystemUiVisibilityChangeListener {
      override fun onSystemUiVisibilityChange(visibility: Int) {
            // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the status bar is visible again.
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && activity.isLandscape()) {
                  activity.setControlsVisible(true)
                  activity.window.decorView.let {
                        // Removes any pending hide first, so repeated changes restart the delay
                        // rather than stack extra hides.
                        it.removeCallbacks(activity.hideControlsTask)
                        it.postDelayed(activity.hideControlsTask, 3000L)
                  }
            }
      }
}
