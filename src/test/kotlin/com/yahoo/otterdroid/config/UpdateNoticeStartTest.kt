/*
 * Checks that a NAG value from the config service lets the app run normally while the main menu
 * shows the update notice. The startup provider runs the initializers and their config sync, and
 * the test polls the shared remote config until the nag flag is set. It then shows the main menu
 * fragment and searches every TextView in its view tree for the served title.
 */
package com.yahoo.otterdroid.config

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.ConfigBackend
import java.time.Duration

/** The config service says NAG: the browse rows open with the update notice, and the app still runs. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UpdateNoticeStartTest {

    companion object {
        /** The service holds the value before the program starts, as on a device. */
        @BeforeClass
        @JvmStatic
        fun serve() {
            ProcessStart.prepare()
            ConfigBackend.set("killswitch", JSONObject("{\"status\":\"NAG\",\"title\":\"Update ready\"}"))
        }

        @AfterClass
        @JvmStatic
        fun reset() = ConfigBackend.reset()
    }

    /**
     * Collects text depth-first: a TextView gives its own text, a ViewGroup gives its children's
     * texts in child order, and any other view gives nothing. For example, a group holding
     * TextView "A" and a group with TextView "B" yields ["A", "B"].
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun nagFromTheConfigServiceShowsTheUpdateNoticeInTheBrowseRows() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val remoteConfig = OtterDroidApplication.component!!.remoteConfig()
        val deadline = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds, idling the main looper, until the sync has stored the NAG
        // status.
        while (!remoteConfig.isKillSwitchNag && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(remoteConfig.isKillSwitchNag)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main menu is shown explicitly, so its rows are built and can show the notice.
        activity.showFragment(activity.mainMenuFragment, true)
        val shown = System.currentTimeMillis() + 20_000
        // idleFor moves the paused looper's clock ahead by 100 ms, so delayed row work runs. The
        // `!= true` test also keeps waiting while the fragment has no view.
        while (activity.mainMenuFragment.view?.let { "Update ready" in texts(it) } != true && System.currentTimeMillis() < shown) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // The failure message lists every text found, or "null" when the fragment has no view.
        assertTrue(activity.mainMenuFragment.view?.let { texts(it) }.toString(),
                activity.mainMenuFragment.view?.let { "Update ready" in texts(it) } == true)
    }
}
