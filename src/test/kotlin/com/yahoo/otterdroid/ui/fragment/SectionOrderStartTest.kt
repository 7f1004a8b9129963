/*
 * Drives the app with remote key presses under Robolectric to check that reordering sections in
 * Settings reaches My Channel. The activity starts past the first launch, Back opens the rows, and
 * up then right reach the navbar's avatar, which opens the settings tabs. From there the Section
 * order tab is selected and Headlines is pushed to the end with center presses. The stored ranking
 * is reloaded from the repository, then the player's sections menu and the VE module's playlist
 * are read to confirm that the same order reached playback. Each step waits on visible state,
 * since the main looper is paused.
 */
package com.yahoo.otterdroid.ui.fragment

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.Remote.press
import com.yahoo.otterdroid.Remote.waitFor
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import com.yahoo.otterdroid.ui.sections.SectionPresenterItem
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Settings' Section order by the remote orders My Channel: Headlines moved last, the player's sections
 * menu lists the stand-in schedule's Sports section before its News one.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SectionOrderStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    @Test
    fun sectionOrderOrdersTheChannelsSectionsMenu() {
        // The AndroidX startup provider is set up before the activity is built, so the app's
        // initializers have run when MainActivity is created.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // Marking the first launch as done keeps the start on the regular path instead of the
        // first-time flow.
        Injector.get().settings().setFirstTimeLaunch(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        Remote.handedOver(activity)
        press(activity, KEYCODE_BACK)
        waitFor("the rows show") { activity.mainMenuFragment.isVisible }
        val navbar = activity.findViewById<View>(R.id.navbar_view)
        // Each loop presses only while the target lacks focus, so it stops once focus arrives; 3
        // and 2 are upper bounds on the presses, not exact counts.
        repeat(3) { if (!navbar.hasFocus()) press(activity, KEYCODE_DPAD_UP) }
        repeat(2) { if (!activity.findViewById<View>(R.id.navbar_menu_avatar).isFocused) press(activity, KEYCODE_DPAD_RIGHT) }
        waitFor("the settings tabs show") { activity.settingsMenuFragment.isVisible }
        press(activity, KEYCODE_DPAD_DOWN)
        // left to the tab bar, down to Section order, right to its sections
        press(activity, KEYCODE_DPAD_LEFT)
        // Up to six presses walk down the tab bar until its focused child carries the Section
        // order tag; after that the remaining iterations press nothing.
        repeat(6) { if (activity.findViewById<ViewGroup>(R.id.settings_tab_bar).focusedChild?.tag != SettingsMenuFragment.SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG) press(activity, KEYCODE_DPAD_DOWN) }
        press(activity, KEYCODE_DPAD_RIGHT)

        // Headlines moved last: center moves it one up each time, from the first to the end
        fun focused() = activity.window.decorView.findFocus()?.findViewById<TextView>(R.id.section_button)?.text?.toString()
        // Right moves along the row of section buttons until the focused one reads Headlines, with
        // at most five presses.
        repeat(5) { if (focused() != "Headlines") press(activity, KEYCODE_DPAD_RIGHT) }
        press(activity, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER)
        // The ranking is reloaded from storage before the check, so the assertion reads what the
        // center presses saved.
        Injector.get().sectionRankingRepository().loadUserRanking()
        // Ranking entries are lowercase keys, so the check compares against the key and not the
        // displayed title.
        assertEquals("headlines", Injector.get().sectionRankingRepository().userRanking.last())

        // back to the rows and into My Channel: down shows the sections in that order, Sports before News
        press(activity, KEYCODE_BACK, KEYCODE_BACK)
        waitFor("the rows show") { activity.mainMenuFragment.isVisible }
        // After returning, focus may still sit on the navbar; one down moves it into the rows so
        // that center opens the focused channel.
        if (navbar.hasFocus()) press(activity, KEYCODE_DPAD_DOWN)
        press(activity, KEYCODE_DPAD_CENTER)
        val fragment = activity.videoPlayerFragment
        // Both conditions are needed, because the rows being hidden does not by itself mean the
        // player has loaded.
        waitFor("the channel shows") { !activity.mainMenuFragment.isVisible && fragment.playerLoaded }
        // Reads the display titles of the first row in the sections menu's adapter, in adapter
        // order, casting each item to SectionPresenterItem.
        fun sections() = (fragment.sectionsMenuFragment.adapter.get(0) as ListRow).adapter.let { row ->
            (0 until row.size()).map { (row.get(it) as SectionPresenterItem).section.displayTitle } }
        press(activity, KEYCODE_DPAD_DOWN)
        waitFor("the sections menu shows") { fragment.menuType == VideoPlayerFragment.VideoPlayerMenuType.MENU_VLC_SECTIONS }
        // This is waited for, not asserted once, so the adapter's contents may arrive after the
        // menu type has switched.
        waitFor("the sections in the new order") { sections() == listOf("Sports", "News", "Technology", "Trending") }
        // My Channel plays in that order, each section with all of its videos
        assertEquals(listOf("ve-sports-1", "ve-news-1", "ve-news-2", "ve-tech-1", "ve-viral-1", "ve-viral-2"),
            Injector.get().veModule().getPlaylist().map { it.videoId })
    }
}
