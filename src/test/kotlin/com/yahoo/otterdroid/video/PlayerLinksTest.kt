/*
 * Delivers deep links to a running MainActivity through newIntent, and in the second test as the
 * intent that starts it. It then checks which video plays, what the stream requests to StubServer
 * were, and what the player shows. streamsAskedSince compares against a snapshot of the request
 * count, so earlier requests cannot satisfy an assertion. The error case waits for the error
 * message, then presses Center on the focused Retry and expects a new stream request for the same
 * id. The start-up case waits three seconds of both real and simulated time before opening the
 * controls and checking the title.
 */
package com.yahoo.otterdroid.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.StubServer
import java.time.Duration

/**
 * Links opened while My Channel plays: a card's video link plays that video first; a link to a
 * video the video API does not know shows the player's error, whose Retry the remote reaches. A
 * channel video's link that starts the app plays that video, whose title the remote's controls show.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerLinksTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    /**
     * Up to 30 s of real time, advancing the looper 50 ms per round.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && !done()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** A remote's key, through the window's input stages as the start command sends it. */
    private fun press(activity: MainActivity, keyCode: Int) {
        // Unlike the rows tests, press adds no extra simulated time after the key, so callers wait
        // themselves.
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Drops the first count recorded requests, then keeps only the paths of video stream lookups
     * made after them.
     */
    private fun streamsAskedSince(count: Int) =
            StubServer.requests().drop(count).map { it.path }.filter { it.startsWith("/v1/video/sapi/streams/") }

    @Test
    fun aLinkPlaysTheVideoItNamesAndAnUnknownOneShowsTheErrorAndItsRetry() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        val activity = controller.get()
        val playerView = activity.videoPlayerFragment.playerView
        // The channel must be playing its first video before links arrive.
        runUntil { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == "ve-news-1" }

        // the Finance card's video, third in the curated list: asked for and played (the player may also
        // resolve the list's first video before its seek to the third lands)
        val finance = "3f1c2a10-0002-4c6e-9a51-000000000002"
        var since = StubServer.requests().size
        // newIntent hands the link to the running activity, as a second link would reach it on a
        // device.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("yahoo://otter/vod?id=$finance")))
        runUntil { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == finance && playerView.player!!.engineState.inPlayingState() }
        assertEquals(finance, playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
        // Checks with contains rather than a match on the whole list, because the first video of
        // the list may be asked for too.
        assertTrue(streamsAskedSince(since).contains("/v1/video/sapi/streams/$finance"))
        assertEquals("Market close", playerView.findViewById<TextView>(R.id.title_view).text.toString())

        // an unknown video: the video API answers 404; the error shows once the player's own retry fails too
        since = StubServer.requests().size
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("yahoo://otter/vod?id=no-such-video")))
        val message = playerView.findViewById<TextView>(R.id.errorMessageId)
        // isShown is true only when the message and all its ancestors are visible.
        runUntil { message.isShown }
        assertEquals("This video can't be played right now.", message.text.toString())
        val retry = playerView.findViewById<Button>(R.id.retryMessageId)
        // The focus must be on Retry so that a single Center from the remote presses it.
        assertEquals(retry, activity.window.decorView.findFocus())

        // Retry on the remote asks for the video again
        val asked = streamsAskedSince(since).size
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        // Waits for both a new request and the message to show again after the retry fails.
        runUntil { streamsAskedSince(since).size > asked && message.isShown }
        assertTrue(streamsAskedSince(since).drop(asked).contains("/v1/video/sapi/streams/no-such-video"))
        assertTrue(message.isShown)
    }

    @Test
    fun aChannelLinkThatStartsTheAppPlaysItsVideoOnceTheScheduleLoads() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("yahoo://otter/vlc?id=ve-tech-1&loc=home"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, link).setup().windowFocusChanged(true)
        val playerView = controller.get().videoPlayerFragment.playerView
        runUntil { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == "ve-tech-1" && playerView.player!!.engineState.inPlayingState() }
        // still its video three seconds on, when a viewer who opened the link looks at it
        repeat(60) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // Center brings up the controls, whose title view is read below.
        press(controller.get(), KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("ve-tech-1", playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
        assertEquals("New phones this fall", playerView.findViewById<TextView>(R.id.title_view).text.toString())
    }
}
