/*
 * Fires one VAST tracking URL through VastEventProcessorImpl with a macro map and checks the
 * request that reaches StubServer. Setup marks the active network as validated and initializes
 * WorkManager with this process as its default one. The test then idles the main looper and scans
 * StubServer's recorded requests every 50 ms, up to 100 times. It stops once a request to the
 * impression tracking path appears.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.AdsBackend
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VastEventProcessorImplTest {
    @Test
    fun aTrackingPixelReachesTheStandInWithItsMacroFilledIn() {
        // The work runs only on a validated network, and only in the process named as the default one.
        val base = StubServer.start()
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())

        // [CACHEBUSTING] is replaced by "42 1"; the recorded query cb=42+1 shows the space was
        // sent encoded as a plus.
        VastEventProcessorImpl(context, "otter-test")
            .fireBeacons(listOf("${base}ads/track/impression?cb=[CACHEBUSTING]"), mapOf("[CACHEBUSTING]" to "42 1"))

        var pixel: StubServer.Request? = null
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            pixel = StubServer.requests().lastOrNull { it.path == AdsBackend.TRACKING_PATH + "impression" }
            if (pixel != null) break
            Thread.sleep(50)
        }
        // pixel!! fails the test if no matching request arrived within the polling loop.
        assertEquals("GET", pixel!!.method)
        assertEquals("cb=42+1", pixel.query)
        // The second constructor argument is expected back as the User-agent header value.
        assertEquals(listOf("otter-test"), pixel.headers["User-agent"])
    }
}
