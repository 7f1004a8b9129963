/*
 * Drives the real MainActivity under Robolectric with a paused main looper, so nothing runs on the
 * main thread until the test idles it. ProcessStart.prepare readies the process once for the
 * class, and each test starts the app as a returning user. Keys go through the view root, so focus
 * moves between views as the framework would move it. runUntil interleaves real sleeps, which let
 * network answers land on their own threads, with simulated looper time for the UI. Order matters:
 * the rows must be shown and the curated list fetched before the D-pad walk, and the controls must
 * be up before focus can reach play/pause or the seek controls.
 */
package com.yahoo.otterdroid.video

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.widget.SeekBar
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.model.local.MyChannelItem
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.OtterBackend
import stubs.StubServer
import java.time.Duration

/**
 * From the start to the browse rows: a card picked with the D-pad loads its SAPI record and plays
 * full screen with its title, position and duration in the controls; the D-pad pauses, resumes and seeks,
 * and Back hides the controls, then returns to the rows.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BrowsePickPlaysTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    /**
     * Polls done for up to 30 s of wall-clock time; each round sleeps 10 ms of real time, then
     * advances the main looper by stepMs of simulated time. It returns quietly at the deadline, so
     * the assertion that follows is what reports a timeout.
     */
    private fun runUntil(stepMs: Long = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && !done()) {
            // The real sleep lets network and player threads post their results before the looper
            // runs them.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        }
    }

    /** A remote's key, through the window's input stages as the start command sends it: focus moves as on a device. */
    private fun press(activity: MainActivity, keyCode: Int) {
        // Down and then up, each followed by idle(), so listeners that act on the up event see a
        // complete press.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
            // idle() runs only the tasks already due and does not move the simulated clock.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Half a second of simulated time lets focus moves and delayed posts from the key settle
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun aCardPickedInTheRowsPlaysAndTheDpadDrivesIt() {
        // Runs the app's androidx.startup initializers, which fill OtterDroidApplication.component
        // before it is used below.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // With first launch off, the welcome screen hands straight over to the channel rather than
        // waiting for onboarding.
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        // Giving the window focus lets the view root deliver key events and track the focused
        // view.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        // the welcome screen hands over to the channel; Back from the player opens the rows
        runUntil { activity.welcomeFragment?.isHidden == true && activity.videoPlayerFragment.playerView.player?.engineState?.inPlayingState() == true }
        // the hand-off's menu hide (MainActivity.playVlc) is debounced by 200 ms of real time
        Thread.sleep(300)
        // After the real-time debounce has passed, idle() runs the delayed hide before Back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()
        press(activity, KeyEvent.KEYCODE_BACK)
        val rows = activity.mainMenuFragment
        // More than two rows are needed because the News row sits below My Channel and Featured.
        runUntil { rows.isVisible && (rows.adapter?.size() ?: 0) > 2 }
        // the VE schedule refreshes with the rows open (its answer comes on the network thread);
        // MainActivity asks for the curated list after the player has heard it
        val curatedFetches = { StubServer.requests().count { it.path == OtterBackend.CURATED_VIDEOS_PATH } }
        // Snapshot taken before the refetch, so only a curated-list request made after it ends the
        // wait.
        val fetched = curatedFetches()
        OtterDroidApplication.component!!.veModule().refetchSchedule()
        runUntil { curatedFetches() > fetched }

        // from My Channel down past Featured to the News row's card, and pick it
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        // Two Downs move the focus from My Channel through Featured to News.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val playerView = activity.videoPlayerFragment.playerView
        val picked = "3f1c2a10-0001-4c6e-9a51-000000000001"
        // Also waits for a known duration, so the seek bar's max is set when it is read later.
        runUntil { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == picked && playerView.player!!.engineState.inPlayingState() && playerView.player!!.durationMs > 0 && !rows.isVisible }
        val player = playerView.player!!
        assertEquals(picked, player.currentMediaItem?.mediaItemIdentifier?.id)
        assertTrue(StubServer.requests().any { it.path == "/v1/video/sapi/streams/$picked" })
        assertTrue(player.engineState.inPlayingState())
        assertFalse(rows.isVisible)
        // the menu still hears the player: My Channel offers the channel to continue
        val myChannel = { ((rows.adapter.get(0) as ListRow).adapter.get(0) as MyChannelItem) }
        // playingVlc turns false once the picked video replaces the channel in the player.
        runUntil { !myChannel().playingVlc }
        assertFalse(myChannel().playingVlc)

        // Center brings up the controls; Center on play/pause pauses, so the position holds while it is
        // read and sought (Robolectric's audio track plays a stand-in video faster than real time)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        // The controls put the focus on play/pause; the next Center must land there.
        runUntil { activity.window.decorView.findFocus()?.id == R.id.play_pause }
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil { !player.engineState.inPlayingState() }
        assertFalse(player.engineState.inPlayingState())

        // the title, the position and the duration
        val seekBar = playerView.findViewById<SeekBar>(R.id.seek_bar)
        // Waits for the first progress update, so the asserts below don't read an empty seek bar.
        runUntil { seekBar.progress > 0 }
        assertEquals("Morning headlines", playerView.findViewById<TextView>(R.id.title_view).text.toString())
        // The seek bar's max is the duration in milliseconds: 120 000 ms, which also shows as
        // "02:00".
        assertEquals(120_000, seekBar.max)
        assertTrue(seekBar.progress.toString(), seekBar.progress in 1 until 120_000)
        // the position and the total time beside the seek bar
        assertEquals("02:00", playerView.findViewById<TextView>(R.id.total_time).text.toString())
        val shownTime = playerView.findViewById<TextView>(R.id.play_time_control).text.toString()
        // Accepts any mm:ss from 00:00 to 01:59, a paused position inside the two minutes.
        assertTrue(shownTime, shownTime.matches(Regex("0[01]:[0-5][0-9]")))

        // Right to the forward control and Center: a tenth of the video on; Left twice and Center: back
        val forward = playerView.findViewById<OtterSeekControlView>(R.id.seek_next)
        // The forward control must be on screen before Right can move the focus to it.
        runUntil { forward.isShown }
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(forward, activity.window.decorView.findFocus())
        val before = player.currentPositionMs
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        // A tenth of 120 000 ms is 12 000 ms, so the position should move at least that far.
        runUntil { player.currentPositionMs >= before + 12_000 }
        assertTrue("$before ${player.currentPositionMs}", player.currentPositionMs >= before + 12_000)
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        // The second Left passes play/pause and reaches the control before it.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        val ahead = player.currentPositionMs
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        // Checks for a step back of at least 11 000 ms, a second less than the 12 000 ms forward
        // step.
        runUntil { player.currentPositionMs <= ahead - 11_000 }
        assertTrue("$ahead ${player.currentPositionMs}", player.currentPositionMs <= ahead - 11_000)

        // Right to play/pause, Center resumes: the position moves on (the stand-in's video may play out at once)
        val rewound = player.currentPositionMs
        // One Right brings the focus from the backward control back to play/pause.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(R.id.play_pause, activity.window.decorView.findFocus()?.id)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil { player.currentPositionMs != rewound }
        assertNotEquals(rewound, player.currentPositionMs)

        // Back hides the controls, a second Back returns to the rows
        press(activity, KeyEvent.KEYCODE_BACK)
        // The first Back only clears the player's menu; the rows stay hidden until the second.
        assertEquals(VideoPlayerFragment.VideoPlayerMenuType.NONE, activity.videoPlayerFragment.menuType)
        assertFalse(rows.isVisible)
        press(activity, KeyEvent.KEYCODE_BACK)
        runUntil { rows.isVisible }
        assertTrue(rows.isVisible)
    }

    @Test
    fun backFromAPickedVideoThatPlayedOutFocusesTheRows() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        Remote.handedOver(activity)
        press(activity, KeyEvent.KEYCODE_BACK)
        val rows = activity.mainMenuFragment
        runUntil { rows.isVisible && (rows.adapter?.size() ?: 0) > 2 }
        // the News card, below My Channel's row, plays to its end
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val playerView = activity.videoPlayerFragment.playerView
        val picked = "3f1c2a10-0001-4c6e-9a51-000000000001"
        val playing = { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id }
        // Here only the id and hidden rows are awaited; the playing state is left to the loop
        // below.
        runUntil { playing() == picked && !rows.isVisible }
        // the forward control to its end
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil { activity.window.decorView.findFocus()?.id == R.id.play_pause }
        // Right moves the focus from play/pause to the forward control.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        val ended = { playerView.player?.engineState?.inPlayingState() != true || playing() != picked }
        // Up to ten forward steps of a tenth each, and none once the player stops or moves to
        // another item; ten steps from the start reach the end.
        repeat(10) { if (!ended()) press(activity, KeyEvent.KEYCODE_DPAD_CENTER) }
        // Steps of 500 ms of simulated time let playback run out quickly.
        runUntil(500) { ended() }
        assertTrue(ended())
        // Back (once more if the controls show) returns to the rows, which take the focus
        repeat(2) { if (!rows.isVisible) press(activity, KeyEvent.KEYCODE_BACK) }
        // Waits until the rows hold the focus as well as being visible, which is the outcome the
        // test checks.
        runUntil { rows.isVisible && rows.requireView().hasFocus() }
        assertTrue(rows.requireView().hasFocus())
    }
}
