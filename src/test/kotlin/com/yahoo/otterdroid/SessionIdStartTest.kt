/*
 * Checks that each process start gets its own session id. After the start-up provider is set up
 * and ProcessStart.returning has ended a first process, sessionId launches MainActivity and reads
 * the auth manager's session id. It then waits until a recorded /auth request carries that id as
 * session_id, and tears the activity down. It is called once, then again after
 * ProcessStart.restart, and the two ids must differ.
 */
package com.yahoo.otterdroid

import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.Remote.waitFor
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import stubs.StubServer

/**
 * Each start of the app's process (a returning user's, then the app's restart) runs the
 * Application's once-a-process start-up: the process's start sets a fresh session id, which the
 * welcome screen's /auth request carries.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SessionIdStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = ProcessStart.prepare()
    }

    @Test
    fun eachNewProcessSendsAFreshSessionId() {
        // The provider is set up before returning, as a device creates it with the process ahead
        // of any activity.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        ProcessStart.returning()
        /** The launcher in this process: its session id, once the welcome screen's /auth has carried it. */
        fun sessionId(): String {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val id = Injector.get().authManager().sessionId
            assertTrue("the process's start sets a session id", id.isNotEmpty())
            // Matched as a substring of the query, so session_id with this id anywhere in it
            // counts.
            waitFor("/auth carries it") { StubServer.requests().any { it.path == "/auth" && it.query.contains("session_id=$id") } }
            // The activity is destroyed before returning, so a following restart finds none of the
            // old process's activities left.
            controller.pause().stop().destroy()
            return id
        }
        val first = sessionId()
        ProcessStart.restart()
        assertNotEquals(first, sessionId())
    }
}
