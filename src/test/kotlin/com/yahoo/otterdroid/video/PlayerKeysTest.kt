/*
 * Starts the app from a deep link to one video and checks the remote's media keys against it.
 * runUntil waits for that video to play with a known duration, and the welcome prompt is then
 * removed so keys reach the player. Keys are dispatched straight to the activity rather than
 * through the window, so focus plays no part. Play/pause must leave the player paused with the
 * controls shown. One fast-forward press must then move the position by exactly 10 s, capped at
 * the duration.
 */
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
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The remote's media keys on the playing video: play/pause pauses it and shows the controls, fast-forward seeks within the video. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerKeysTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    /**
     * Polls for up to 90 s of real time, advancing the looper 10 ms per round, and returns as soon
     * as done holds.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    private fun press(activity: MainActivity, keyCode: Int) {
        // Dispatching through the activity skips the view root's input stages, which is enough for
        // media keys.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mediaKeysPauseAndSeek() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val linked = "3f1c2a10-0001-4c6e-9a51-000000000001"
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vod?id=$linked&loc=notification"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val playerView = activity.videoPlayerFragment.playerView
        runUntil {
            playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == linked &&
                playerView.player?.engineState?.inPlayingState() == true && playerView.player!!.durationMs > 0
        }
        // the welcome screen steps aside once the video plays
        activity.welcomeFragment!!.removeWelcomePrompt()
        shadowOf(Looper.getMainLooper()).idle()
        val player = playerView.player!!

        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        runUntil { !player.engineState.inPlayingState() }
        assertFalse(player.engineState.inPlayingState())
        // the controls come up to show the new state
        assertEquals(VideoPlayerFragment.VideoPlayerMenuType.MENU_VIDEO_CONTROLS, activity.videoPlayerFragment.menuType)

        // fast-forward steps 10 s on, and no further than the video's end
        val before = player.currentPositionMs
        val duration = player.durationMs
        // Only the down event is sent, with no idle, so the seek must already show in
        // currentPositionMs. For example, a position of 3 000 ms in a 5 000 ms video is expected
        // to become 5 000 ms.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        assertEquals(minOf(before + 10_000, duration), player.currentPositionMs)
    }
}
