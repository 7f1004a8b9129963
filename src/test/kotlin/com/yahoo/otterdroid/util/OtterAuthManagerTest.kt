/*
 * Exercises OtterAuthManager.checkRestriction over HTTP to the stub server, with the Retrofit and
 * OkHttp clients built by NetworkModule's own provider methods. One test expects the served
 * country in the response. The other sets a system property that makes the stub answer as blocked,
 * then checks the error type.
 */
package com.yahoo.otterdroid.util

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.yahoo.otterdroid.injection.module.NetworkModule
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.OtterBackend
import stubs.StubServer

/** The start's region check (/auth) through the graph's NetworkModule, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OtterAuthManagerTest {

    private lateinit var authManager: OtterAuthManager

    @Before
    fun setUp() {
        // The stub server and its auth routes are started before the clients are built.
        StubServer.start()
        OtterBackend.register()
        val context = RuntimeEnvironment.getApplication()
        val module = NetworkModule()
        val retrofit = module.provideOtterRetrofit(context, module.provideOkHttp(context, HttpLoggingInterceptor()))
        authManager = OtterAuthManager(module.provideAuthApi(retrofit), context)
    }

    @After
    fun tearDown() {
        // The blocking flag is a JVM-wide system property, so it is cleared after each test.
        System.clearProperty("stubs.otter.blocked")
    }

    @Test
    fun servedRegionGivesTheLocation() {
        val response = authManager.checkRestriction(null).blockingGet()
        assertEquals("US", response.location.country)
        // The last recorded request confirms that the call went to /auth.
        assertEquals("/auth", StubServer.requests().last().path)
    }

    @Test
    fun http451WithoutCookieIsBlamedOnTheDeviceAddress() {
        System.setProperty("stubs.otter.blocked", "true")
        // test() subscribes a test observer, awaitTerminalEvent blocks until the call ends, and
        // single requires exactly one error.
        val error = authManager.checkRestriction(null).test().apply { awaitTerminalEvent() }.errors().single()
        // The blocked answer with no cookie must map to the device address error type.
        assertEquals(OtterAuthManager.OtterAuthError.TYPE_DEVICE_IP_ADDRESS, (error as OtterAuthManager.OtterAuthError).type)
    }
}
