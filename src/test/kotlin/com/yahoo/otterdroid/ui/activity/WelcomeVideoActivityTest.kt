/*
 * Checks the welcome video path. After the startup provider runs, remote config's onboarding video
 * id is read through its observable. WelcomeVideoActivity is then built, and the test waits until
 * its TvPlayerView's player reports a playing state. Finally it checks that the StubServer saw the
 * SAPI streams request for that id, that the media item's title came back, and that the activity
 * stays open.
 */
package com.yahoo.otterdroid.ui.activity

import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.video.TvPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.SapiBackend
import stubs.StubServer

/** The welcome video (About → replay): remote config names it, the SAPI stand-in serves it, and it plays. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WelcomeVideoActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    /**
     * Polls for up to 20 s of real time, idling the main looper each round. It returns nothing, so
     * a timeout shows up only in the assertion that follows.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun playsTheVideoRemoteConfigNames() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        var videoId: String? = null
        // The error handler is empty, so a failing config fetch leaves videoId null and the
        // assertEquals below fails.
        OtterDroidApplication.component!!.remoteConfig().observeOnBoardingVideoId().subscribe({ videoId = it }, {})
        waitFor { videoId != null }
        assertEquals("onboarding-video-1", videoId)

        val controller = Robolectric.buildActivity(WelcomeVideoActivity::class.java).setup()
        val playerView = controller.get().findViewById<TvPlayerView>(R.id.welcome_player)
        // The player or its engine state may be null before attachment, and the == true comparison
        // treats that as not playing.
        waitFor { playerView.player?.engineState?.inPlayingState() == true }

        // The streams path joined with the id must be among the requests the StubServer recorded.
        assertTrue(StubServer.requests().any { it.path == SapiBackend.STREAMS_PATH + "onboarding-video-1" })
        assertEquals("Welcome to the app", playerView.player!!.currentMediaItem?.metaData?.title)
        // The activity must still be open once playback has begun.
        assertFalse(controller.get().isFinishing)
    }
}
