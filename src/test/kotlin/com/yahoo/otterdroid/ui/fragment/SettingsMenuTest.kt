/*
 * Walks the settings tabs with simulated remote keys under Robolectric, checking what each tab's
 * screen shows and what its actions start. Two helpers share the navigation. toTab moves focus to
 * the tab bar and steps up or down by comparing the focused tab's index with the target's. screen
 * waits until the child fragment for that tag is visible. The test visits About, Section order,
 * Support and Extras in order. The Extras change takes effect only when the pane is left, which
 * the shadowed ProcessPhoenix records as a rebirth intent; the test then destroys the activity,
 * restarts the process setup and checks the new application.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ShadowProcessPhoenix
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.Remote.press
import com.yahoo.otterdroid.Remote.waitFor
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.HardwareLevelOverrideActivity
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity
import com.yahoo.otterdroid.util.HardwareProfileManager.HardwareLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Settings by the remote: from the player, back brings the menu, up the navbar, right its avatar
 * item, which shows the settings tabs; each tab's screen is reached with the keys.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowProcessPhoenix::class])
class SettingsMenuTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    /** Left to the tab bar, then up or down to the tab, whose screen shows. */
    private fun toTab(activity: MainActivity, tag: String): View {
        val bar = activity.findViewById<ViewGroup>(R.id.settings_tab_bar)
        // Tags are collected in child order, so a tab's index in this list is its position in the
        // bar and decides whether down or up gets closer.
        val tags = (0 until bar.childCount).map { bar.getChildAt(it).tag }
        // Left is pressed only while the bar lacks focus, and never more times than there are
        // tabs.
        repeat(tags.size) { if (!bar.hasFocus()) press(activity, KEYCODE_DPAD_LEFT) }
        repeat(tags.size) {
            // For example, focus at index 1 with the target at 3 presses down. A focused tag not
            // in the list gives -1, which is below every target and so also presses down. The loop
            // runs at most once per tab, enough to cross the bar.
            val at = tags.indexOf(bar.focusedChild?.tag)
            if (at != tags.indexOf(tag)) press(activity, if (at < tags.indexOf(tag)) KEYCODE_DPAD_DOWN else KEYCODE_DPAD_UP)
        }
        return screen(activity, tag)
    }

    /** The tab's screen, once it shows. */
    private fun screen(activity: MainActivity, tag: String): View {
        // Matches the one visible child fragment whose arguments carry the tag under arg_tag;
        // singleOrNull gives null when none or several match, so the wait keeps polling in both
        // cases.
        fun shown() = activity.settingsMenuFragment.childFragmentManager.fragments
                .singleOrNull { it.isVisible && it.arguments?.getString("arg_tag") == tag }
        // isShown also requires every ancestor to be visible, so this waits for the screen to be
        // on display and not merely attached.
        waitFor("$tag shows") { shown()?.view?.isShown == true }
        // Queried again after the wait, and the fragment's root view is returned for the caller's
        // checks.
        return shown()!!.requireView()
    }

    @Test
    fun settingsTabsShowAboutSectionOrderSupportAndExtrasByKeys() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val settings = Injector.get().settings()
        settings.setFirstTimeLaunch(false)
        // what the hidden query of the More topics search turns on
        settings.extrasMenuEnabled = true
        // The controller is kept so that the activity can be paused, stopped and destroyed at the
        // end, before the process setup restarts.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        val activity = controller.get()
        Remote.handedOver(activity)
        press(activity, KEYCODE_BACK)
        waitFor("the rows show") { activity.mainMenuFragment.isVisible }
        val navbar = activity.findViewById<View>(R.id.navbar_view)
        repeat(3) { if (!navbar.hasFocus()) press(activity, KEYCODE_DPAD_UP) }
        repeat(2) { if (!activity.findViewById<View>(R.id.navbar_menu_avatar).isFocused) press(activity, KEYCODE_DPAD_RIGHT) }
        waitFor("the settings tabs show") { activity.settingsMenuFragment.isVisible }

        // About: the session id, and the replay button opens the welcome video
        press(activity, KEYCODE_DPAD_DOWN)
        val about = toTab(activity, SettingsMenuFragment.SETTINGS_ABOUT_FRAGMENT_TAG)
        // The About screen's debug text must equal the auth manager's session id with exactly this
        // prefix.
        assertEquals("Session ID : ${Injector.get().authManager().sessionId}", about.findViewById<TextView>(R.id.debug_text).text.toString())
        press(activity, KEYCODE_DPAD_RIGHT)
        // past the screen's title to its button
        repeat(2) { if (activity.window.decorView.findFocus()?.id != R.id.replay_video_button) press(activity, KEYCODE_DPAD_DOWN) }
        press(activity, KEYCODE_DPAD_CENTER)
        // nextStartedActivity takes the intent that the center press started from the shadow
        // activity's queue.
        assertEquals(WelcomeVideoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // down at the pane's last view keeps the focus in the pane
        press(activity, KEYCODE_DPAD_DOWN)
        assertEquals(R.id.replay_video_button, activity.window.decorView.findFocus()?.id)
        // left from the pane returns to the selected tab, not the tab level with the button
        press(activity, KEYCODE_DPAD_LEFT)
        // The focused view's tag is compared because the tabs are told apart by their tags.
        assertEquals(SettingsMenuFragment.SETTINGS_ABOUT_FRAGMENT_TAG, activity.window.decorView.findFocus()?.tag)
        // Confirms that About's screen is still the one shown after focus has left the pane.
        screen(activity, SettingsMenuFragment.SETTINGS_ABOUT_FRAGMENT_TAG)

        // Section order: center moves the focused section one up (the first to the end) and saves the order
        toTab(activity, SettingsMenuFragment.SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG)
        press(activity, KEYCODE_DPAD_RIGHT)
        val repo = Injector.get().sectionRankingRepository()
        // toList takes a copy, so the later comparison is not made against the list the repository
        // itself changes.
        val before = repo.userRanking.toList()
        press(activity, KEYCODE_DPAD_CENTER)
        // Reloading makes the check read the order that was saved, not just the in-memory one.
        repo.loadUserRanking()
        // The order must differ while the sorted lists match, meaning the center press moved a
        // section without adding or dropping one.
        assertNotEquals(before, repo.userRanking.toList())
        assertEquals(before.sorted(), repo.userRanking.toList().sorted())

        // Support: the device's support link as a QR code
        val support = toTab(activity, SettingsMenuFragment.SETTINGS_SUPPORT_FRAGMENT_TAG)
        val qr = support.findViewById<AppCompatImageView>(R.id.settings_link_qr_code)
        // The QR image can appear after the screen does, so its visibility is polled.
        waitFor("the QR code shows") { qr.visibility == View.VISIBLE }
        // The link text shown must equal the Android TV support URL string resource.
        assertEquals(activity.getString(R.string.settings_support_url_androidtv), support.findViewById<TextView>(R.id.settings_url).text.toString())

        // Extras: its hardware level row opens the override, whose choice is stored
        toTab(activity, SettingsMenuFragment.SETTINGS_EXTRAS_FRAGMENT_TAG)
        press(activity, KEYCODE_DPAD_RIGHT)
        // The title of the focused preference row, or null when the focused view has no such
        // title.
        fun row() = activity.window.decorView.findFocus()?.findViewById<TextView>(android.R.id.title)?.text?.toString()
        // Up to twenty downs, until the focused row's title reads Override the hardware level.
        repeat(20) { if (row() != "Override the hardware level") press(activity, KEYCODE_DPAD_DOWN) }
        press(activity, KEYCODE_DPAD_CENTER)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HardwareLevelOverrideActivity::class.java.name, intent.component!!.className)
        // The override activity is built from the exact intent the row started, so it receives the
        // same extras.
        val override = Robolectric.buildActivity(HardwareLevelOverrideActivity::class.java, intent).setup().windowFocusChanged(true).get()
        // Three downs and then center pick the entry at index 3, which is why the stored value is
        // compared with element 3 of the values array.
        press(override, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // Choosing an entry finishes the override activity.
        assertTrue(override.isFinishing)
        assertEquals(activity.resources.getStringArray(R.array.extras_hardware_levels_override_values)[3], settings.hardwareLevelOverride)

        // leaving the pane restarts the app (ProcessPhoenix), whose new process plays at the High level
        toTab(activity, SettingsMenuFragment.SETTINGS_LEGAL_FRAGMENT_TAG)
        // Leaving Extras must have produced exactly one rebirth intent; single fails on zero or
        // several.
        val rebirth = ShadowProcessPhoenix.rebirth!!.single()
        assertEquals(MainActivity::class.java.name, rebirth.component!!.className)
        // The old Application is kept to prove that the restart creates a new one.
        val dying = RuntimeEnvironment.getApplication()
        // The old activity is destroyed before ProcessStart.restart, so none of it outlives the
        // restart.
        controller.pause().stop().destroy()
        ProcessStart.restart()
        // The new MainActivity is built from the rebirth intent, as the restart would launch it.
        Robolectric.buildActivity(MainActivity::class.java, rebirth).setup()
        assertNotSame(dying, RuntimeEnvironment.getApplication())
        // blockingFirst takes the profile's first emission; HIGH is expected because the new
        // process reads the override stored above.
        assertEquals(HardwareLevel.HIGH, Injector.get().hardwareProfileManager().observeProfile().blockingFirst().hardwareLevel)
    }
}
