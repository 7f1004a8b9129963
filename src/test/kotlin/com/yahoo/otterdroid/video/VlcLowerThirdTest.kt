/*
 * Starts the app as a returning user, waits for the channel's playlist, then opens a channel link
 * to one video. That video's end moves the channel on to the next video. The test waits for the
 * next video to play and for its lower third to show its title and provider. The wait also checks
 * the title text, because an earlier lower third may still be showing.
 */
package com.yahoo.otterdroid.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * On the VE channel, the change to the next video runs the fullscreen transition; when it ends, the
 * lower third slides in the playing video's title and provider at its composition's markers.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VlcLowerThirdTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    /**
     * Up to 90 s of real time, advancing the looper 10 ms per round.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline && !done()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    @Test
    fun nextVideoOnTheChannelSlidesInItsTitleAndProvider() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // a returning user: a first launch waits for onboarding before the channel starts
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val veModule = OtterDroidApplication.component!!.veModule()
        // The link's id is only found once the channel's playlist with its sections has loaded.
        runUntil { veModule.getPlaylistWithSections().isNotEmpty() }

        // the linked video starts the channel; when it ends, the channel moves on to the next one
        controller.newIntent(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vlc?id=ve-sports-1&loc=notification")))
        val fragment = activity.videoPlayerFragment
        val view = fragment.requireView()
        val title = view.findViewById<TextView>(R.id.lower_thirds_anim_title)
        val provider = view.findViewById<TextView>(R.id.lower_thirds_anim_provider)
        // the linked video may slide in its own lower third when it replaces the channel already playing,
        // and that one may still show as the next video starts
        runUntil { fragment.playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == "ve-tech-1" &&
                title.visibility == View.VISIBLE && provider.visibility == View.VISIBLE && title.text.toString() == "New phones this fall" }

        assertEquals("ve-tech-1", fragment.playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
        assertEquals(View.VISIBLE, provider.visibility)
        assertEquals("New phones this fall", title.text.toString())
        // The provider is checked only after the wait, so it must belong to the same lower third
        // as the title.
        assertEquals("Tech Desk", provider.text.toString())
    }
}
