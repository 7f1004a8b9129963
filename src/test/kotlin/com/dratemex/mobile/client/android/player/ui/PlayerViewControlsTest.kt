/*
 * Tests the play/pause and seek-bar controls of a PlayerView against an in-memory VDMSPlayer built
 * as a dynamic proxy. Engine keeps the playing flag and position, records the listeners the view
 * registers, and fires them on play and pause, so the controls change only through those
 * callbacks. The test binds the view, clicks the button, pushes a play-time update and seeks,
 * reading the controls back after each step.
 */
package com.dratemex.mobile.client.android.player.ui

import android.app.Activity
import android.app.Application
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The playback controls in a PlayerView, bound to a VDMSPlayer: play/pause and the seek bar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerViewControlsTest {

    /** A player that keeps its state and calls its listeners the way the engine does. */
    private class Engine {
        var playing = false
        /**
         * Starts at 5 s so binding can be seen to read the position: the seek bar's progress
         * becomes 5000.
         */
        var positionMs = 5_000L
        val playback = mutableListOf<PlaybackEventListener>()
        val playTime = mutableListOf<PlaybackPlayTimeChangedListener>()
        /**
         * Only the method names listed here do anything. Every other VDMSPlayer call gets null, or
         * the zero or empty list that proxy's fallback picks for its return type.
         */
        val player: VDMSPlayer = proxy { name, args ->
            when (name) {
                "play" -> { playing = true; playback.forEach { it.onPlaying() } }
                "pause" -> { playing = false; playback.forEach { it.onPaused() } }
                "seek" -> positionMs = args[0] as Long
                "getCurrentPositionMs" -> positionMs
                "getDurationMs" -> 60_000L
                "getAudioLevel" -> 1f
                "getEngineState" -> proxy<VDMSPlayer.EngineState> { state, _ -> state == "inPlayingState" && playing }
                "addPlaybackEventListener" -> playback += args[0] as PlaybackEventListener
                "addPlaybackPlayTimeChangedListener" -> playTime += args[0] as PlaybackPlayTimeChangedListener
                else -> null
            }
        }
    }

    /**
     * Places both controls inside a ControlsLayout inside the PlayerView, set as the activity's
     * content, and returns them so the test can read them after binding.
     */
    private fun newPlayerView(): Triple<PlayerView, PlayPauseControlView, SeekBarControlView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playerView = PlayerView(activity)
        val controls = ControlsLayout(activity)
        val playPause = PlayPauseControlView(activity, null)
        val seekBar = SeekBarControlView(activity, null)
        controls.addView(playPause)
        controls.addView(seekBar)
        playerView.addView(controls)
        activity.setContentView(playerView)
        return Triple(playerView, playPause, seekBar)
    }

    @Test
    fun controlsFollowThePlayerAndDriveIt() {
        val (playerView, playPause, seekBar) = newPlayerView()
        val engine = Engine()

        // Binding sets the seek bar from the position and duration and registers the listeners
        // that Engine records.
        playerView.bind(engine.player)
        // Nothing is playing yet, so the button shows its play image.
        assertEquals(playPause.playResId, playPause.currentResId)
        assertEquals(5_000, seekBar.progress)
        assertEquals(60_000, seekBar.max)

        // The click calls play, and Engine's onPlaying callback is what switches the image to
        // pause.
        playPause.performClick()
        assertTrue(engine.playing)
        assertEquals(playPause.pauseResId, playPause.currentResId)

        // Simulates a play-time tick: 30000 of 60000 ms moves progress to 30000, because the seek
        // bar's max equals the duration in ms.
        engine.playTime.forEach { it.onPlayTimeChanged(30_000L, 60_000L) }
        assertEquals(30_000, seekBar.progress)

        playerView.seek(45_000L)
        // The view's seek reaches Engine's "seek" branch, and currentTimeMS reads back the stored
        // 45000.
        assertEquals(45_000L, playerView.currentTimeMS)

        playPause.performClick()
        assertFalse(engine.playing)
        assertEquals(playPause.playResId, playPause.currentResId)
    }

    /**
     * proxy makes a JDK dynamic proxy for interface T. answer receives the method name and its
     * arguments, or an empty array when Proxy passes null for a method without arguments.
     */
    companion object {
        @Suppress("UNCHECKED_CAST")
        private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
                answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    java.lang.Long.TYPE -> 0L
                    java.lang.Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    // Methods that return a List get an empty list instead of null.
                    java.util.List::class.java -> emptyList<Any>()
                    else -> null
                }
            } as T
    }
}
