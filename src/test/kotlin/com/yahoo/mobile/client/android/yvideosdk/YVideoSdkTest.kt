/*
 * Robolectric tests, with the main Looper paused, of the video SDK's start-up and its listener
 * relay. ProcessStart.prepare runs once before the class. The first test starts androidx Startup's
 * InitializationProvider and polls until the SDK and the unified player both report initialised,
 * then checks that a config request reached StubServer. The second checks that a dispatcher
 * forwards onPlayIncomplete to a registered listener.
 */
package com.yahoo.mobile.client.android.yvideosdk

import android.os.Looper
import app.player.events.PlayerListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import androidx.startup.InitializationProvider
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk
import com.yahoo.otterdroid.ProcessStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.ConfigBackend
import stubs.StubServer

/** From the start, the video SDK fetches its remote config from the service and then runs its one-time set-up. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class YVideoSdkTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun device() = ProcessStart.prepare()
    }

    @Test
    fun oneTimeSetUpRunsOnceTheConfigIsFetched() {
        // Setting up InitializationProvider runs the Startup initializers as an app launch would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val sdk = YVideoSdk.getInstance()
        val deadline = System.currentTimeMillis() + 20_000
        // The loop waits up to 20 seconds and stops early once both flags are true. With a paused
        // Looper, nothing posted runs unless idle is called here.
        while (!(sdk.isInitialized && UnifiedPlayerSdk.instance.initialized) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(StubServer.requests().any { it.path.startsWith(ConfigBackend.PATH) })
        assertTrue(sdk.featureManager.isConfigFinished)
        assertTrue(sdk.isInitialized)
        assertTrue(UnifiedPlayerSdk.instance.initialized)
    }

    /** The SDK's playback relay hands a possibly incomplete play on to each listener with its media and break items. */
    @Test
    fun playIncompleteReachesListenersWithItsItems() {
        val item = SapiMediaItem()
        val heard = mutableListOf<Any?>()
        val relay = PlayerListener.PlayerListenerDispatcher()
        // The listener is itself a dispatcher whose override records the media item.
        relay.registerListener(object : PlayerListener.PlayerListenerDispatcher() {
            override fun onPlayIncomplete(mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
                heard += mediaItem
            }
        })
        // The break item is null, and only the media item is recorded and compared.
        relay.onPlayIncomplete(item, null)
        assertEquals(listOf<Any?>(item), heard)
    }
}
