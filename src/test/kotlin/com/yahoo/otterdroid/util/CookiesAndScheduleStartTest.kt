/*
 * Starts MainActivity against the stub server and waits, advancing the paused main looper, until
 * the VE module holds a playlist with sections. It then reads the B cookie from the cookie manager
 * and checks that the cookie provider's disk cache file exists. Finally it takes the last schedule
 * request the stub server recorded and confirms that its Cookie header carries that B value.
 */
package com.yahoo.otterdroid.util

import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.StubServer
import stubs.VeBackend
import java.io.File

/**
 * From the start: the welcome screen makes the B cookie (stored on disk) and starts the VE module
 * with it; the schedule request carries it, and the schedule's sections are what My Channel reads.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CookiesAndScheduleStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    @Test
    fun theStartMakesTheBCookieAndSendsItForTheScheduleThatReachesMyChannel() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        val component = OtterDroidApplication.component!!
        component.settings().setFirstTimeLaunch(false)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val veModule = component.veModule()
        val deadline = System.currentTimeMillis() + 30_000
        // Runs for up to 30 seconds of wall time; each round advances main looper time by 100 ms
        // and sleeps 50 ms so the network threads can answer.
        while (veModule.getPlaylistWithSections().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
        }

        // The message lists every path the stub server saw, showing how far the start got if the
        // playlist stayed empty.
        assertTrue(StubServer.requests().map { it.path }.toString(), veModule.getPlaylistWithSections().isNotEmpty())
        val bCookie = component.cookieManager().getBCookie().blockingGet()
        assertTrue(File(app.filesDir, "com.yahoo.data.bcookieprovider.diskcache_file.bcookie").exists())
        val schedule = StubServer.requests().last { it.path.startsWith(VeBackend.SCHEDULE_PATH) }
        // The header name is matched case-insensitively and its values are joined with semicolons,
        // so the B pair is found wherever it sits among the cookies.
        val cookieHeader = schedule.headers.entries.first { it.key.equals("Cookie", true) }.value.joinToString(";")
        // The pair must be B= followed by exactly the value the cookie manager returns.
        assertTrue(cookieHeader, cookieHeader.contains("B=" + bCookie.value))
    }
}
