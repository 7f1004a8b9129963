/*
 * Clears the activity's welcome fragment reference and shows the player's menu hints. It then
 * posts an accessibility announcement of the current section and video title to the player view,
 * and records the app as displayed.
 */
package app.ui.main

import app.videoplayer.accessibility.AccessibilityAnnouncer
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.activity.MainActivity

internal class VideoAutoPlayRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.welcomeFragment = null
        val videoPlayerFragment = activity.videoPlayerFragment
        videoPlayerFragment.showMenuHints()
        val currentStream = videoPlayerFragment.veModule.getCurrentVideo()
        // With no current video the title is empty. With no current section, null is passed into
        // the format string.
        val videoTitle = currentStream?.title ?: ""
        val currentSection = videoPlayerFragment.veModule.getCurrentSection()
        val playingVideoAnnouncement = videoPlayerFragment.getString(R.string.video_auto_play_announcement, currentSection?.displayTitle, videoTitle)
        val accessibilityAnnouncer = AccessibilityAnnouncer(videoPlayerFragment, playingVideoAnnouncement)
        videoPlayerFragment.playerView.post(accessibilityAnnouncer)
        PerformanceUtil.recordAppDisplayed(triggers = "main")
    }
}
