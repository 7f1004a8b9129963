/*
 * Boots the app under Robolectric with a paused looper and makes the environment look like a
 * device running its main process on a validated network. It waits for the remote config and the
 * ads resolver listener before playing. A one-item list is registered with PlayerRepository
 * against a fresh PlayerView, which supplies the VDMSPlayerImpl. The test drives the looper until
 * an ad break has played and content has passed 500 ms, then waits for the complete tracking
 * request. The assertions compare the played break's URL and the requested tracking paths with
 * AdsBackend's.
 */
package com.dratemex.mobile.client.android.player

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.InitializationProvider
import app.player.config.PlayerConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.AdsBackend
import stubs.CrashBackend
import stubs.StubServer
import java.time.Duration

/**
 * From the start: a video whose SAPI record carries vrm, played by the player the app builds
 * through its repository, plays the stand-in's pre-roll, then its content, and the ad's VAST
 * tracking pixels reach the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PrerollFromStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun device() = ProcessStart.prepare()
    }

    @Test
    fun aVrmVideoPlaysThePrerollBeforeItsContent() {
        val app = RuntimeEnvironment.getApplication()
        // a validated network, as a device has
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The capability is attached to whichever network ConnectivityManager reports as active,
        // so code that asks about the active network sees it as validated.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // the app's main process, named as its package (WorkManager runs work only there)
        org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        // The androidx startup initializers run here, before the activity is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the video SDK starts once the remote config is in
        for (i in 0 until 400) {
            // Up to 400 rounds of idle and a 50 ms sleep, about 20 s. Running out does not fail
            // here, so a stalled setup shows up later as a missing ad.
            if (PlayerConfig.INSTANCE.adsResolverListener != null && ConfigManager.getInstance(app).isSetupFinished) break
            // idle runs all main-looper work that is due now without advancing the clock.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        val item = SapiMediaItem()
        item.mediaItemIdentifier = SapiMediaItemIdentifier.builder().id("stub-vod-3").build()
        val playerView = PlayerView(activity)
        PlayerRepository.INSTANCE.register(playerView, null, listOf(item))
        // The cast fails at once if the repository attached any other player type.
        val vdmsPlayer = playerView.player as VDMSPlayerImpl
        vdmsPlayer.play()
        var playedAd: BreakItem? = null
        for (i in 0 until 1500) {
            // The loop ends only after an ad has been seen, has ended, and 500 ms of content has
            // played. 1500 rounds of 10 ms bound it at about 15 s of looper time.
            if (playedAd != null && !vdmsPlayer.player.isPlayingAd && vdmsPlayer.player.contentPosition >= 500) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The break item is captured while the ad plays, so the check after the loop sees the
            // break that was actually playing.
            if (vdmsPlayer.player.isPlayingAd) playedAd = vdmsPlayer.currentBreakItem
        }

        for (i in 0 until 300) {
            // complete is the last of the four tracked events in an ad's run, so waiting for it
            // lets the path checks read a settled request list.
            if (StubServer.requests().any { it.path == AdsBackend.TRACKING_PATH + "complete" }) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        val paths = StubServer.requests().map { it.path }
        // On failure, the message lists every request path and the first 1500 characters of each
        // crash upload.
        assertNotNull(paths.toString() + CrashBackend.uploads().map { it.body.take(1500) }, playedAd)
        // substring(1) drops adMediaPath's first character, so the expected URL is baseUrl
        // followed directly by the rest of the path.
        assertEquals(StubServer.baseUrl() + AdsBackend.adMediaPath.substring(1), playedAd!!.source.streamingUrl)
        assertFalse(vdmsPlayer.player.isPlayingAd)
        assertTrue(vdmsPlayer.player.contentPosition >= 500)
        assertEquals("Evening news in brief", vdmsPlayer.currentMediaItem?.metaData?.title)
        // the ad's VAST tracking pixels reached the stand-in
        for (event in listOf("opportunity", "impression", "start", "complete")) {
            assertTrue(paths.toString(), paths.contains(AdsBackend.TRACKING_PATH + event))
        }
    }
}
