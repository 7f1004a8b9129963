/*
 * Rotates the fullscreen video activity to follow the device into landscape and closes it once the
 * device comes back to portrait. Each sensor angle goes through ActivityUtil.angleToOrientation,
 * and a result of -1 is ignored. A landscape or reverse-landscape result locks the activity to
 * that orientation and sets pendingFinish. A later portrait result while pendingFinish is set
 * finishes the activity.
 */
package player.ui.controls

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

/**
 * Matches the phones orientation to the correct video orientation. Used for automatically rotating
 * the screen to the correct orientation.
 */
internal class FullscreenOrientationListener(private val activity: FullscreenVideoActivity,
                                    context: Context?) : OrientationEventListener(context) {
      override fun onOrientationChanged(orientation: Int) {
            // Does nothing while the activity is closing, so no orientation change or second
            // finish is requested.
            if (activity.isFinishing) return

            val screenOrientation = ActivityUtil.angleToOrientation(orientation)
            when (screenOrientation) {
                  -1 -> return
                  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> {
                        FullscreenVideoActivity.updateOrientation(activity, screenOrientation)
                        activity.requestedOrientation = screenOrientation
                        // Arms the portrait check below, so a portrait reading only closes the
                        // activity after landscape has been reached.
                        activity.pendingFinish = true
                  }
            }

            if (activity.pendingFinish && screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                  FullscreenVideoActivity.updateOrientation(activity, screenOrientation)
                  activity.finish()
            }

            // Stores the raw angle, not the mapped orientation, on every call that was not
            // discarded above.
            activity.pendingOrientation = orientation
      }


}
