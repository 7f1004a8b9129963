/*
 * Walks MainActivity's settings by D-pad keys, as a TV remote does. Back shows the main rows, up
 * and right reach the navbar avatar, down through the settings tab bar stops on the Do not sell
 * tab, and right then down reaches the dashboard button. Each press in a repeat is guarded by a
 * focus check, so the presses stop once the target holds focus. The test then compares background
 * colours to see where focus is drawn, and presses the button for a code that must match a session
 * PrivacyBackend holds.
 */
package com.yahoo.otterdroid.privacy

import android.app.UiModeManager
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.Remote
import com.yahoo.otterdroid.Remote.press
import com.yahoo.otterdroid.Remote.waitFor
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubs.PrivacyBackend

/**
 * A returning user in California: Settings lists Do not sell from the config and the consent
 * record that the app's first start saved; its pane opens by keys and its code comes from the
 * privacy service.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoNotSellStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    @Test
    fun doNotSellOpensByKeysForAReturningUser() {
        // a TV: the privacy service gives its short link to TVs only
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // Called after the startup provider and before the activity is built, so the activity
        // starts for a returning user.
        ProcessStart.returning()
        // windowFocusChanged(true) gives the window focus, which key dispatch and view focus need.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        Remote.handedOver(activity)
        // After the hand-off, BACK brings up the main menu. waitFor then polls until its fragment
        // is visible.
        press(activity, KEYCODE_BACK)
        waitFor("the rows show") { activity.mainMenuFragment.isVisible }
        // At most three UP presses, each skipped once the navbar holds focus.
        repeat(3) { if (!activity.findViewById<View>(R.id.navbar_view).hasFocus()) press(activity, KEYCODE_DPAD_UP) }
        repeat(2) { if (!activity.findViewById<View>(R.id.navbar_menu_avatar).isFocused) press(activity, KEYCODE_DPAD_RIGHT) }
        waitFor("the settings tabs show") { activity.settingsMenuFragment.isVisible }
        val tabs = activity.findViewById<ViewGroup>(R.id.settings_tab_bar)
        // Presses DOWN at most once per tab and skips the press once the focused tab's tag is the
        // Do not sell tag. Starting on the first tab with the target third, it presses twice.
        repeat(tabs.childCount) { if (tabs.focusedChild?.tag != SettingsMenuFragment.SETTINGS_DO_NOT_SELL_FRAGMENT_TAG) press(activity, KEYCODE_DPAD_DOWN) }
        // singleOrNull gives null both when no pane matches and when two visible panes do, so
        // waitFor keeps polling through a transition.
        fun pane() = activity.settingsMenuFragment.childFragmentManager.fragments
                .singleOrNull { it.isVisible && it.arguments?.getString("arg_tag") == SettingsMenuFragment.SETTINGS_DO_NOT_SELL_FRAGMENT_TAG }?.view
        waitFor("Do not sell shows") { pane()?.isShown == true }
        press(activity, KEYCODE_DPAD_RIGHT)
        // At most two DOWN presses, each skipped once the focused view is the dashboard button.
        repeat(2) { if (activity.window.decorView.findFocus()?.id != R.id.base_settings_dashboard_button) press(activity, KEYCODE_DPAD_DOWN) }
        // the focus shows on Get code, and no more on the two-line tab it left
        fun colour(v: View) = (v.background.current as GradientDrawable).color?.defaultColor
        // The focus state is read from the solid colour of the background's current
        // GradientDrawable. The same ARGB value must be on the focused button and not on the tab.
        assertEquals(0xFF803CCA.toInt(), colour(activity.window.decorView.findFocus()))
        assertNotEquals(0xFF803CCA.toInt(), colour(tabs.findViewWithTag(SettingsMenuFragment.SETTINGS_DO_NOT_SELL_FRAGMENT_TAG)))
        press(activity, KEYCODE_DPAD_CENTER)
        val code = pane()!!.findViewById<TextView>(R.id.base_settings_dashboard_token)
        // The shown text must be a key of PrivacyBackend.sessions, so the code came from that
        // backend's response.
        waitFor("the privacy service's code shows") { PrivacyBackend.sessions.containsKey(code.text.toString()) }
    }
}
