/*
 * Announces a fixed message for accessibility services through the video fragment's player view
 * when run.
 */
package app.videoplayer.accessibility

import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment

class AccessibilityAnnouncer(private val fragment: VideoPlayerFragment, private val message: String) : Runnable {
    override fun run() {
        fragment.playerView.announceForAccessibility(message)
    }

}
