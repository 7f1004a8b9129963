package app.ui.main

import app.videoplayer.accessibility.AccessibilityAnnouncer
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.activity.MainActivity

internal class VideoAutoPlayRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        // Clears the welcome fragment reference before playback starts.
        activity.welcomeFragment = null
        val videoPlayerFragment = MainActivity.getVideoPlayerFragment(activity)
        videoPlayerFragment.showMenuHints()
        val videoPlayerFragment2 = MainActivity.getVideoPlayerFragment(activity)
        val currentStream = videoPlayerFragment2.currentVideo
        // A missing current video gives an empty title in the announcement.
        val videoTitle = currentStream?.getTitle() ?: ""
        val currentSection = videoPlayerFragment2.veModule.H()
        val playingVideoAnnouncement = videoPlayerFragment2.getString(R.string.video_auto_play_announcement, currentSection?.a(), videoTitle)
        val accessibilityAnnouncer = AccessibilityAnnouncer(videoPlayerFragment2, playingVideoAnnouncement)
        // Posting to the player view makes the announcement run after the current layout pass.
        videoPlayerFragment2.playerView.post(accessibilityAnnouncer)
        h.j.a.a.p0.a.d(0L, "main", 1)
    }
}
