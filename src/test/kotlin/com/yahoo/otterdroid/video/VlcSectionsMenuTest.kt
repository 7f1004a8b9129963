package com.yahoo.otterdroid.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.model.RelatedTopicItem
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import com.yahoo.otterdroid.ui.sections.SectionPresenterItem
import org.junit.Assert.assertEquals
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

/**
 * A /vlc deep link plays the VE channel from the named video, shows the video's related topics,
 * and D-pad down opens the sections menu with the schedule's sections; a chosen section plays.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VlcSectionsMenuTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline && !done()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    @Test
    fun vlcDeepLinkPlaysTheChannelAndDownOpensItsSections() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // a returning user: a first launch waits for onboarding before the channel starts
        OtterDroidApplication.component!!.settings().setFirstTimeLaunch(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val veModule = OtterDroidApplication.component!!.veModule()
        runUntil { veModule.getPlaylistWithSections().isNotEmpty() }

        controller.newIntent(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vlc?id=ve-sports-1&loc=notification")))
        val fragment = activity.videoPlayerFragment
        val playerView = fragment.playerView
        runUntil { playerView.player?.engineState?.inPlayingState() == true &&
            playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == "ve-sports-1" }
        assertEquals("ve-sports-1", playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
        runUntil { fragment.relatedTopicsAdapter.getTopics().isNotEmpty() }
        assertEquals(listOf("Soccer"), fragment.relatedTopicsAdapter.getTopics().map { (it as RelatedTopicItem).name })

        activity.welcomeFragment!!.removeWelcomePrompt()
        shadowOf(Looper.getMainLooper()).idle()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
        assertEquals(VideoPlayerFragment.VideoPlayerMenuType.MENU_VLC_SECTIONS, fragment.menuType)

        // the menu lists the schedule's sections; choosing one plays it and closes the menu
        val menu = fragment.sectionsMenuFragment
        runUntil { sectionLabels(menu.requireView()).any { it.text == "Technology" } }
        val row = (menu.adapter.get(0) as ListRow).adapter
        assertEquals(listOf("News", "Sports", "Technology", "Trending"),
            (0 until row.size()).map { (row.get(it) as SectionPresenterItem).section.displayTitle })
        // a section before the playing one plays its own video, not the playing one on
        (sectionLabels(menu.requireView()).first { it.text == "News" }.parent as View).performClick()
        runUntil { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == "ve-news-1" }
        assertEquals("ve-news-1", playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
        (sectionLabels(menu.requireView()).first { it.text == "Technology" }.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VideoPlayerFragment.VideoPlayerMenuType.NONE, fragment.menuType)
        runUntil { playerView.player?.currentMediaItem?.mediaItemIdentifier?.id == "ve-tech-1" }
        assertEquals("ve-tech-1", playerView.player?.currentMediaItem?.mediaItemIdentifier?.id)

        // the related topics follow the playing video; a guest who picks one is asked to sign in
        runUntil { fragment.relatedTopicsAdapter.getTopics().map { (it as RelatedTopicItem).name } == listOf("Technology") }
        assertEquals(listOf("Technology"), fragment.relatedTopicsAdapter.getTopics().map { (it as RelatedTopicItem).name })
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        runUntil { fragment.relatedTopicsGrid.childCount > 0 }
        fragment.relatedTopicsGrid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("OtterSignInPromptDialog")?.isAdded == true)
    }

    private fun sectionLabels(view: View): List<TextView> =
        if (view.id == R.id.sectionLabel && view is TextView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { sectionLabels(view.getChildAt(it)) }
        else emptyList()
}
