/*
 * Checks the app's first moments under Robolectric: the welcome screen's texts while its
 * animations run, the hand-over to the player and its first video, and how Back leaves. runUntil
 * advances the paused main looper in 50 ms steps and sleeps briefly so the stub server's threads
 * can answer. On each step, seen gathers the visible texts of the welcome view tree. A second test
 * delays the schedule through VeBackend, so the player has to start when the schedule arrives
 * after the hand-over. The After method puts the choreographer and the delay back so they do not
 * carry into other tests.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.StubServer
import stubs.VeBackend
import java.time.Duration

/**
 * From the start: the welcome screen greets, shows the weather and the channel line-up while its
 * animations run, then hands over to the player, where My Channel's schedule plays.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WelcomeHandOffTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    @After
    fun framesAndScheduleAsBefore() {
        // The first test pauses frames; unpausing here returns the shared choreographer to its
        // normal mode for later tests.
        ShadowChoreographer.setPaused(false)
        // The schedule delay is a static setting of VeBackend, so it is reset after the delayed
        // test.
        VeBackend.scheduleDelayMs = 0
    }

    /**
     * This wait does not assert: it returns after 30 seconds either way, and each test asserts
     * afterwards what it needed.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && !done()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** The texts a viewer sees: shown and not faded out. */
    private fun seen(view: View): List<String> = when {
        // Hidden or fully transparent views contribute nothing, and neither does anything under
        // them; this check comes first so that a faded-out group is never descended into.
        !view.isShown || view.alpha == 0f -> emptyList()
        // A TextView ends the walk, and since Button extends TextView, button labels count too.
        view is TextView -> listOf(view.text.toString())
        // Children are walked in order and their texts are flattened into one list.
        view is ViewGroup -> (0 until view.childCount).flatMap { seen(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theWelcomeShowsItsLineUpThenMyChannelPlays() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        // frames come with the clock, as a screen's do, so the welcome's animations take their time
        ShadowChoreographer.setPaused(true)
        val welcome = activity.welcomeFragment!!
        // A set gathers texts across every step, so a text shown for only part of the animation
        // still counts, and repeats collapse.
        val shown = mutableSetOf<String>()
        runUntil {
            // Texts are sampled only while the welcome is still showing, and the loop ends once it
            // hides.
            if (!welcome.isHidden) shown += seen(welcome.requireView())
            welcome.isHidden
        }
        // The set's contents are the failure message, so a failure lists what was actually seen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Welcome", "San Francisco · Partly Cloudy", "Coming up next", "Headlines")))

        // the player takes over with the schedule's first video
        val playerView = activity.videoPlayerFragment.playerView
        // Waits until the player's engine reports playing before the current item is read.
        runUntil { playerView.player?.engineState?.inPlayingState() == true }
        assertEquals("ve-news-1", playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
        // The stream request for the first video must have reached the stub server.
        assertTrue(StubServer.requests().any { it.path == "/v1/video/sapi/streams/ve-news-1" })

        // Back alone (no key that leaves touch mode) opens the rows, moves to the selected Videos item, and leaves
        Remote.handedOver(activity)
        Remote.press(activity, KeyEvent.KEYCODE_BACK)
        Remote.waitFor("the rows show") { activity.mainMenuFragment.isVisible }
        Remote.press(activity, KeyEvent.KEYCODE_BACK)
        // The second Back moves focus to the Videos item in the navbar instead of leaving.
        assertTrue(activity.findViewById<View>(R.id.navbar_menu_video).isFocused)
        Remote.press(activity, KeyEvent.KEYCODE_BACK)
        // The third Back finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun myChannelPlaysWhenTheScheduleComesAfterTheLineUp() {
        // a slow network: the schedule answers after the welcome's line-up has run and handed over
        VeBackend.scheduleDelayMs = 3_000
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        runUntil { activity.welcomeFragment!!.isHidden }
        // runUntil does not assert, so the hand-over is asserted separately.
        assertTrue(activity.welcomeFragment!!.isHidden)
        // At the hand-over the schedule has not arrived yet, so the playlist with sections is
        // still empty.
        assertTrue(OtterDroidApplication.component!!.veModule().getPlaylistWithSections().isEmpty())

        // the channel starts with the schedule's first video once it comes
        val playerView = activity.videoPlayerFragment.playerView
        runUntil { playerView.player?.engineState?.inPlayingState() == true }
        assertEquals("ve-news-1", playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
    }
}
