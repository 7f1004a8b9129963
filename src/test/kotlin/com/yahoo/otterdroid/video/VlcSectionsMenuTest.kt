package com.yahoo.otterdroid.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.scheduler.VideoEventListener
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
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
import java.util.concurrent.CopyOnWriteArrayList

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
        val fragment = activity.videoPlayerFragment
        // the videos the player starts and the topics the row shows, in order: the channel plays on
        // by itself, and under load a poll may miss a two-second video or a row it showed
        val started = CopyOnWriteArrayList<String>()
        veModule.addListener(object : VideoEventListener {
            override fun onVideoStarted(video: VEVideoMetadata) { started += video.videoId }
        })
        val shownTopics = CopyOnWriteArrayList<List<String>>()
        fragment.relatedTopicsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                shownTopics += fragment.relatedTopicsAdapter.getTopics().map { (it as RelatedTopicItem).name }
            }
        })

        runUntil { started.isNotEmpty() }
        val beforeLink = started.size
        controller.newIntent(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vlc?id=ve-sports-1&loc=notification")))
        runUntil { startedSince(started, beforeLink) != null }
        assertEquals("ve-sports-1", startedSince(started, beforeLink))
        runUntil { listOf("Soccer") in shownTopics }
        assertTrue(listOf("Soccer") in shownTopics)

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
        // a section before the playing one plays its own video (its first unwatched one: under load the
        // channel may have played on through News before the link), not the playing one on
        val beforeNews = started.size
        (sectionLabels(menu.requireView()).first { it.text == "News" }.parent as View).performClick()
        val picked = veModule.playbackManager.getCurrentPlaylist().first()
        assertEquals("News", picked.playlistSection?.label)
        runUntil { startedSince(started, beforeNews) != null }
        assertEquals(picked.videoId, startedSince(started, beforeNews))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
        val beforeTechnology = started.size
        val topicsBeforeTechnology = shownTopics.size
        (sectionLabels(menu.requireView()).first { it.text == "Technology" }.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VideoPlayerFragment.VideoPlayerMenuType.NONE, fragment.menuType)
        runUntil { startedSince(started, beforeTechnology) != null }
        assertEquals("ve-tech-1", startedSince(started, beforeTechnology))

        // the related topics follow the playing video; a guest who picks one is asked to sign in
        runUntil { listOf("Technology") in shownTopics.drop(topicsBeforeTechnology) }
        assertTrue(listOf("Technology") in shownTopics.drop(topicsBeforeTechnology))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        runUntil { fragment.relatedTopicsGrid.childCount > 0 }
        fragment.relatedTopicsGrid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("OtterSignInPromptDialog")?.isAdded == true)
    }

    /** The first video started since [from] other than the one playing then (which may report its start again). */
    /** A scheduled video keeps its metadata through a Parcel, as an intent or saved state carries it. */
    @Test
    fun scheduledVideoKeepsItsMetadataThroughAParcel() {
        val video = VEScheduledVideo(null, true, null, "end").apply { videoId = "u1"; title = "Kick-off"; gameId = "g1" }
        val parcel = Parcel.obtain()
        video.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = VEScheduledVideo.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("u1", "Kick-off", "g1"), listOf(back.videoId, back.title, back.gameId))
        assertEquals(listOf(true, null, "end"), listOf(back.isNationalGame, back.forcePlay, back.eosMarker))
    }

    private fun startedSince(started: List<String>, from: Int): String? =
        started.drop(from).firstOrNull { it != started.getOrNull(from - 1) }

    private fun sectionLabels(view: View): List<TextView> =
        if (view.id == R.id.sectionLabel && view is TextView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { sectionLabels(view.getChildAt(it)) }
        else emptyList()
}
