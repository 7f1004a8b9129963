package com.yahoo.otterdroid.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.leanback.widget.HorizontalGridView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.StartMain
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.HardwareLevelOverrideActivity
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.annotation.experimental.LazyApplication

/** The settings tab: the avatar item of the navbar opens SettingsMenuFragment, whose tabs show their screens. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
// the Application starts after the stand-ins, as on the start command
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsMenuTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Clicks one tab of the settings menu, as the remote's center key does, and returns the screen it shows. */
    private fun openTab(activity: MainActivity, tag: String): View {
        activity.settingsMenuFragment.requireView().findViewWithTag<View>(tag).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.settingsMenuFragment.childFragmentManager.fragments.single { it.isVisible }.requireView()
    }

    @Test
    fun settingsTabsShowAboutSupportSectionOrderAndExtras() {
        StartMain.startBackends()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        // what the hidden gesture of the more-topics screen turns on
        Injector.get().settings().extrasMenuEnabled = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the navbar's avatar item
        activity.showFragment(activity.settingsMenuFragment, true)
        waitFor { activity.settingsMenuFragment.isVisible }

        // About: the session id, and the replay button opens the welcome video
        val about = openTab(activity, SettingsMenuFragment.SETTINGS_ABOUT_FRAGMENT_TAG)
        val sessionId = Injector.get().authManager().sessionId
        assertEquals("Session ID : $sessionId", about.findViewById<TextView>(R.id.debug_text).text.toString())
        about.findViewById<View>(R.id.replay_video_button).performClick()
        assertEquals(WelcomeVideoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Support: the device's support link as a QR code
        val support = openTab(activity, SettingsMenuFragment.SETTINGS_SUPPORT_FRAGMENT_TAG)
        val qr = support.findViewById<AppCompatImageView>(R.id.settings_link_qr_code)
        waitFor { qr.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.settings_support_url_androidtv),
                support.findViewById<TextView>(R.id.settings_url).text.toString())
        assertTrue(qr.drawable.intrinsicWidth > 0)

        // Section order: a click moves the section one up and saves the order
        val reorder = openTab(activity, SettingsMenuFragment.SETTINGS_REORDER_SECTIONS_FRAGMENT_TAG)
        val repo = Injector.get().sectionRankingRepository()
        val before = repo.userRanking.toList()
        val grid = reorder.findViewById<HorizontalGridView>(R.id.grid)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1920, 300)
        grid.getChildAt(1).performClick()
        repo.loadUserRanking()
        assertEquals(listOf(before[1], before[0]) + before.drop(2), repo.userRanking.toList())
        assertTrue(activity.settingsMenuFragment.sectionsOrderChanged)

        // Extras: the hardware level override stores the chosen level
        openTab(activity, SettingsMenuFragment.SETTINGS_EXTRAS_FRAGMENT_TAG)
        val extras = activity.settingsMenuFragment.childFragmentManager.fragments.single { it.isVisible } as ExtrasMenuFragment
        extras.onPreferenceTreeClick(extras.findPreference(activity.getString(R.string.key_hardware_level_override))!!)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HardwareLevelOverrideActivity::class.java.name, intent.component!!.className)
        val override = Robolectric.buildActivity(HardwareLevelOverrideActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val step = override.supportFragmentManager.fragments.single() as HardwareLevelOverrideActivity.HardwareLevelOverrideFrag
        val action = step.actions[1]
        step.onGuidedActionClicked(action)
        assertEquals(action.id.toString(), Injector.get().settings().hardwareLevelOverride)
    }
}
