/*
 * Checks that two fullscreen toggle views each open their own fullscreen activity and hand it the
 * running player. One helper does the work for a given activity class and toggle constructor. It
 * starts StubServer, builds a PlayerView from attributes naming BasicPlayerViewBehavior, and waits
 * for a stub video to play. It then clicks the toggle, launches the started intent itself, and
 * checks that the fullscreen screen's PlayerView holds the same player.
 */
package com.dratemex.mobile.client.android.player.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.ids.ViewIds
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedFullScreenVideoActivity
import com.dratemex.mobile.client.android.unifiedplayer.ui.YFullScreenToggleControlView
import com.yahoo.otterdroid.Remote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServer

/** A playing PlayerView's fullscreen toggle opens the fullscreen screen, which shows that player playing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullscreenVideoActivityTest {

    /**
     * toggle is a view-constructor reference, so each test supplies only the toggle class and the
     * screen it must open.
     */
    private fun openFullscreen(screen: Class<out Activity>, toggle: (Context, AttributeSet?) -> View) {
        val base = StubServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.behavior, BasicPlayerViewBehavior::class.java.name)
            .addAttribute(R.attr.autoPlay, "2").build()
        val playerView = PlayerView(activity, attrs)
        playerView.addView(VideoSurfaceLayout(activity))
        val button = toggle(activity, null)
        playerView.addView(button)
        activity.setContentView(playerView)
        // The media URL is built on the base that StubServer.start returned.
        playerView.setMediaSource(DefaultMediaItem(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1", "video"))
        Remote.waitFor("the player plays") { playerView.player?.engineState?.inPlayingState() == true }
        // The player is captured only after it plays, so assertSame below compares against the
        // instance that was running.
        val player = playerView.player!!

        button.performClick()
        // Robolectric records the click's startActivity without launching anything, so the test
        // reads the intent and launches it itself.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        val fullscreen = Robolectric.buildActivity(screen, intent).setup().get()
        val shown = fullscreen.findViewById<PlayerView>(ViewIds.simple_arrowplayer_view)
        assertFalse(fullscreen.isFinishing)
        // The check uses assertSame, not equals: the fullscreen view must show the very same
        // player instance, not a new one for the same media.
        assertSame(player, shown.player)
        Remote.waitFor("the fullscreen player plays") { player.engineState.inPlayingState() }
        // Releasing stops the engine before the other test calls this helper.
        player.release()
    }

    @Test
    fun toggleOpensFullscreenVideoActivity() {
        openFullscreen(FullscreenVideoActivity::class.java, ::FullscreenToggleControlView)
    }

    @Test
    fun unifiedToggleOpensUnifiedFullScreenVideoActivity() {
        openFullscreen(UnifiedFullScreenVideoActivity::class.java, ::YFullScreenToggleControlView)
    }
}
