/*
 * Shows or hides the debug text view on each click and saves the new visibility as the video
 * metadata info setting.
 */
package app.player

import android.view.View
import com.yahoo.otterdroid.video.VideoDebugControlView
import com.yahoo.otterdroid.config.Settings

class DebugToggleClickListener(private val debugView: VideoDebugControlView, private val settings: Settings) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only VISIBLE counts as shown, so an INVISIBLE view also becomes VISIBLE.
        val toggledVisibility = if (debugView.debugTextView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // Written before the view changes, so the stored setting matches the new visibility.
        settings.setVideoMetadataInfoEnabled(toggledVisibility == View.VISIBLE)
        debugView.debugTextView.visibility = toggledVisibility
    }

}
