/*
 * Two tests of player-view behaviors. The first builds AutoManagedPlayerViewBehavior around a
 * proxy VDMSPlayer that logs play and pause, registers one GateRule, and drives autoPlayControls
 * directly, so the log shows exactly when the behavior chose to play. The second builds a
 * PlayerView from attributes naming BasicPlayerViewBehavior, gives it a media URL on StubServer,
 * and drives the paused looper until its player is playing.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubs.StubServer
import java.lang.reflect.Proxy
import java.time.Duration

/** Auto-play through the behavior's rules: a rule that refuses holds playback back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoManagedPlayerViewBehaviorTest {

    /**
     * A rule whose answer the test flips between calls; its lifecycle hooks do nothing.
     */
    private class GateRule(var canPlay: Boolean) : AutoManagedPlayerViewBehavior.Rule {
        override fun bind(vp: VDMSPlayer?) {}
        override fun onViewAttachedToWindow(view: PlayerView) {}
        override fun onViewDetachedFromWindow(view: PlayerView) {}
        override fun videoCanPlay() = canPlay
    }

    @Test
    fun autoPlayWaitsForEveryRule() {
        val calls = mutableListOf<String>()
        var playing = false
        // The proxy answers only its Boolean methods: inPlayingState follows the shared playing
        // flag, and every other Boolean is false. Non-Boolean methods get null.
        val state = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VDMSPlayer.EngineState::class.java)) { _, m, _ ->
            if (m.returnType == Boolean::class.javaPrimitiveType) m.name == "inPlayingState" && playing else null
        }
        // play and pause append to calls and set playing, so later engine-state checks see the
        // state they caused. Any other Boolean method returns false, so a primitive result is
        // never null.
        val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VDMSPlayer::class.java)) { _, m, _ ->
            when (m.name) {
                "play" -> { calls += "play"; playing = true; null }
                "pause" -> { calls += "pause"; playing = false; null }
                "getEngineState" -> state
                else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        } as VDMSPlayer
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val behavior = AutoManagedPlayerViewBehavior(PlayerView(activity), null)
        val rule = GateRule(canPlay = false)
        // The rule is registered before bind, with canPlay still false.
        behavior.registerRule(rule)
        behavior.bind(player)

        // With the only rule refusing, tryAutoPlay never calls play.
        behavior.autoPlayControls.tryAutoPlay()
        assertEquals(emptyList<String>(), calls)

        rule.canPlay = true
        // Two tries with the rule open produce a single play, because the second try sees
        // inPlayingState true.
        behavior.autoPlayControls.tryAutoPlay()
        behavior.autoPlayControls.tryAutoPlay()
        // pausePlayer forwards to the player's pause, which becomes the second entry in calls.
        behavior.autoPlayControls.pausePlayer()
        assertEquals(listOf("play", "pause"), calls)
    }

    /** The behavior a layout names loads the view's media through the player pool and auto-plays it. */
    @Test
    fun basicBehaviorAutoPlaysTheViewsMedia() {
        val base = StubServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The behavior is named by its class name in the attribute set, as a layout would name it;
        // autoPlay is passed as the string "2".
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.behavior, BasicPlayerViewBehavior::class.java.name)
            .addAttribute(R.attr.autoPlay, "2").build()
        val playerView = PlayerView(activity, attrs)
        playerView.addView(VideoSurfaceLayout(activity))
        activity.setContentView(playerView)

        // Only the media source is given, so obtaining a player and starting it is left to the
        // behavior.
        playerView.setMediaSource(DefaultMediaItem(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1", "video"))
        // Up to 500 rounds of 10 ms sleep plus 10 ms of looper time. A missing player and a player
        // not yet playing both count as not done.
        for (i in 0 until 500) {
            if (playerView.player?.engineState?.inPlayingState() == true) break
            Thread.sleep(10)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        assertTrue(playerView.player!!.engineState.inPlayingState())
        // Releasing stops the engine this test started.
        playerView.player!!.release()
    }
}
