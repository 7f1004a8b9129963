/*
 * Checks the cold start with the backends up. Setting up the manifest's androidx start-up provider
 * must leave the Application as OtterDroidApplication with its component built. MainActivity, once
 * the paused main looper is idled, must then show a WelcomeFragment under the tag WelcomeFragment.
 */
package com.yahoo.otterdroid

import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The start: the Application named in the manifest builds the graph, and the launcher opens the welcome screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OtterDroidApplicationTest {

    @Test
    fun startBuildsTheGraphAndMainActivityShowsWelcome() {
        StartMain.startBackends()
        // the manifest's start-up provider, which the device creates with the process
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        assertTrue(RuntimeEnvironment.getApplication() is OtterDroidApplication)
        // The component is expected to exist as soon as the start-up provider has run, before any
        // activity.
        assertNotNull(OtterDroidApplication.component)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the looper paused, posted work such as fragment transactions runs only when idled
        // here.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("WelcomeFragment") is WelcomeFragment)
    }
}
