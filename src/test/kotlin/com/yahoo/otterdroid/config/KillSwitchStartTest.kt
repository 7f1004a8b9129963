/*
 * Checks that a KILL value held by the config service before the process starts reaches the
 * running app. Starting the androidx startup provider runs the program's initializers, whose
 * config sync stores the value on the shared remote config from the component. The test polls that
 * flag, then builds MainActivity, which must render the kill screen in place of the main layout
 * and keep it after a key press.
 */
package com.yahoo.otterdroid.config

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.ConfigBackend

/** The config service says KILL: the start's config sync stores it, and MainActivity shows only the kill screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class KillSwitchStartTest {

    companion object {
        /** The service holds the value before the program starts, as on a device. */
        @BeforeClass
        @JvmStatic
        fun serve() {
            // Process-wide setup runs first, so the value set next lands in a backend that the
            // started program will query.
            ProcessStart.prepare()
            ConfigBackend.set("killswitch", JSONObject("{\"status\":\"KILL\",\"title\":\"Gone\"}"))
        }

        @AfterClass
        @JvmStatic
        fun reset() = ConfigBackend.reset()
    }

    @Test
    fun killFromTheConfigServiceShowsTheKillScreen() {
        // Creating this provider runs the startup initializers, and they begin the config sync off
        // the main thread.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val remoteConfig = OtterDroidApplication.component!!.remoteConfig()
        val deadline = System.currentTimeMillis() + 20_000
        // The loop idles the paused main looper so posted work runs, and sleeps 50 ms so
        // background threads can progress. It stops once the flag is set or after 20 seconds.
        while (!remoteConfig.isKillSwitchKilled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // On failure, the message lists the request paths the server received, which shows whether
        // the config fetch was sent at all.
        assertTrue(stubs.StubServer.requests().map { it.path }.toString(), remoteConfig.isKillSwitchKilled)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Gone", activity.findViewById<TextView>(R.id.kill_title).text.toString())
        // A null lookup means the kill layout was inflated instead of the normal one, so no
        // fragment container exists.
        assertNull(activity.findViewById<android.view.View>(R.id.main_fragment_frame))

        // a key on the kill screen reaches no player or menu, and the screen stays
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        // Idling runs anything the key event posted before the title is checked again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Gone", activity.findViewById<TextView>(R.id.kill_title).text.toString())
    }
}
