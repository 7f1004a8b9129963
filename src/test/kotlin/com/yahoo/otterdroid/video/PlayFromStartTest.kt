package com.yahoo.otterdroid.video

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import org.junit.Assert.assertEquals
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
import java.time.Duration

/**
 * From the start, a video opened the way a notification opens it (a VOD deep link to the running
 * app) plays full screen, its SAPI record from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayFromStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() = ProcessStart.prepare()
    }

    @Test
    fun deepLinkedVideoPlaysFullScreen() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.newIntent(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vod?id=stub-vod-1&loc=notification")))

        val playerView = controller.get().videoPlayerFragment.playerView
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            val player = playerView.player
            if (player != null && player.engineState.inPlayingState() && player.durationMs > 0 &&
                player.currentMediaItem?.mediaItemIdentifier?.id == "stub-vod-1") break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }

        val player = playerView.player!!
        assertTrue(StubServer.requests().map { it.path }.toString(), player.engineState.inPlayingState())
        assertTrue(StubServer.requests().any { it.path == "/v1/video/sapi/streams/stub-vod-1" })
        assertEquals("stub-vod-1", player.currentMediaItem?.mediaItemIdentifier?.id)
        assertEquals("Morning market update", player.currentMediaItem?.metaData?.title)
        assertEquals(2000L, player.durationMs)
    }
}
