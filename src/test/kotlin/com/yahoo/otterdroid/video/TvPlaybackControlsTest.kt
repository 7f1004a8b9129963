/*
 * Builds the player's TV layout by hand inside a bare Activity, with a plain Application instead
 * of the app's own. A surface and a controls layout are added, the controls holding the app's
 * play/pause and seek views. A player from the library's factory is bound to the view and given an
 * audio item served by StubServer. Clicks on the views must drive the player, and the play/pause
 * icon must follow the player's state. The forward step must be recomputed once the item's length
 * is known, and the player is released at the end.
 */
package com.yahoo.otterdroid.video

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerFactory
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout
import com.yahoo.otterdroid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubs.StubServer
import java.time.Duration

/** The TV screen's surface and controls, bound to the project's player playing an item of the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvPlaybackControlsTest {

    private fun runUntil(done: () -> Boolean) {
        // At most 500 rounds of 10 ms, about 5 s of real and simulated time, with no failure at
        // the end.
        for (i in 0 until 500) {
            if (done()) return
            Thread.sleep(10)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    @Test
    fun playPauseAndSeekDriveThePlayer() {
        val base = StubServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playerView = PlayerView(activity)
        val surface = VideoSurfaceLayout(activity)
        val controls = ControlsLayout(activity)
        val playPause = OtterPlayPauseControlView(activity, null)
        // The attribute sets the forward step to 10 000 ms before any item is known.
        val forward = Robolectric.buildAttributeSet().addAttribute(R.attr.skipAmountMs, "10000").build()
        val seekNext = OtterSeekControlView(activity, forward)
        controls.addView(playPause)
        controls.addView(seekNext)
        playerView.addView(surface)
        playerView.addView(controls)
        activity.setContentView(playerView)

        val player: VDMSPlayer = VDMSPlayerFactory.newVDMSPlayer(activity)
        playerView.bind(player)
        // The URL is built from the base address that StubServer.start returned.
        player.setSource(DefaultMediaItem(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1", "video"))
        assertNotNull(player.playbackSurface)
        // Before any click the icon shows play, since nothing is playing yet.
        assertEquals(playPause.playResId, playPause.currentResId)

        playPause.performClick()
        runUntil { player.engineState.inPlayingState() }
        assertTrue(player.engineState.inPlayingState())
        assertEquals(playPause.pauseResId, playPause.currentResId)

        playPause.performClick()
        runUntil { !player.engineState.inPlayingState() }
        assertFalse(player.engineState.inPlayingState())
        assertEquals(playPause.playResId, playPause.currentResId)

        // A tenth of the 2 s item forward.
        runUntil { seekNext.skipAmountMS == 200L }
        val before = player.currentPositionMs
        seekNext.performClick()
        // An exact match works because the player is paused, so the position moves only by the
        // seek.
        runUntil { player.currentPositionMs == before + 200 }
        assertEquals(before + 200, player.currentPositionMs)
        // Releasing the player frees its engine before the next test.
        player.release()
    }
}
