package com.yahoo.otterdroid.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The remote's media keys on the playing video: play/pause toggles it and shows the controls, fast-forward seeks within the video. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerKeysTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    private fun press(activity: MainActivity, keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mediaKeysPauseAndSeek() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vod?id=stub-vod-1&loc=notification"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val playerView = activity.videoPlayerFragment.playerView
        runUntil { playerView.player?.engineState?.inPlayingState() == true && playerView.player!!.durationMs > 0 }
        // the welcome screen steps aside once the video plays
        activity.welcomeFragment!!.removeWelcomePrompt()
        shadowOf(Looper.getMainLooper()).idle()
        val player = playerView.player!!

        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertFalse(player.engineState.inPlayingState())
        // the controls come up to show the new state
        assertEquals(VideoPlayerFragment.VideoPlayerMenuType.MENU_VIDEO_CONTROLS, activity.videoPlayerFragment.menuType)

        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(player.engineState.inPlayingState())

        // a 10 s step forward in a 2 s video stops at its end
        press(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        assertTrue(player.currentPositionMs.toString(), player.currentPositionMs in 1900L..2000L)
    }
}
