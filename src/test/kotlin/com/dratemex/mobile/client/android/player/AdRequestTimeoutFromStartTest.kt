/*
 * Runs the whole app under Robolectric with a paused main looper. An intent opens MainActivity on
 * a video, AdsBackend delays its ad-break answer, and the test drives the looper until 500 ms of
 * that video's content has played. It then flushes the analytics instance until AnalyticsBackend
 * has received a batch holding the timed-out call. Finally it splits the batched text per event to
 * find both beacons for this video. ProcessStart.prepare runs once for the class, and the delay is
 * reset after each test.
 */
package com.dratemex.mobile.client.android.player

import android.content.Intent
import android.net.Uri
import android.os.FileObserver
import android.os.Looper
import androidx.startup.InitializationProvider
import com.quatador.mobile.analytics.YSNYI13NUtil
import com.yahoo.otterdroid.ProcessStart
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.uda.yi13n.impl.YI13NImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.AdsBackend
import stubs.AnalyticsBackend
import stubs.StubServer
import java.time.Duration

/**
 * From the start: a deep-linked video whose SAPI record carries vrm asks the ad server for its
 * pre-roll; the ad server answers only after the player's ad-request timeout, so the content plays
 * without the ad and the timeout's BATS beacons (ad opportunity and ad call) go out.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AdRequestTimeoutFromStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun device() = ProcessStart.prepare()
    }

    @After
    fun answerAtOnce() {
        // AdsBackend's delay outlives the test, so the 10 s value is cleared for whatever runs
        // next.
        AdsBackend.adBreaksDelayMs = 0
    }

    /**
     * Checks done roughly every 10 ms and advances the paused looper by 10 ms of its clock each
     * time. It gives up silently after 60 s of wall time, so the assertions that follow each call
     * report what was not reached.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // With the looper paused, posted main-thread work runs only when idleFor advances it.
            // The sleep gives background threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    @Test
    fun aTimedOutAdRequestPlaysTheContentAndSendsItsTimeoutBeacons() {
        // the ad server answers well after the 3 s the ads delegate waits
        AdsBackend.adBreaksDelayMs = 10_000
        // Runs the androidx startup initializers registered under this authority before the
        // activity is built, as a real process start would.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.yahoo.otterdroid.androidx-startup")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setData(Uri.parse("yahoo://otter/vod?id=stub-vod-3&loc=notification"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val playerView = activity.videoPlayerFragment.playerView
        var playedAd = false
        // playedAd is sampled on every turn so that any ad frame is caught. The loop ends once
        // stub-vod-3 is the current item and its content position has reached 500 ms.
        runUntil {
            val player = playerView.player as VDMSPlayerImpl?
            if (player?.player?.isPlayingAd == true) playedAd = true
            // The && reaches player.player only when the id matched, and a match requires player
            // to be non-null.
            player?.currentMediaItem?.mediaItemIdentifier?.id == "stub-vod-3" && player.player.contentPosition >= 500
        }
        val player = playerView.player as VDMSPlayerImpl
        val paths = StubServer.requests().map { it.path }
        // The ad-break request did go out; only its late answer was missed.
        assertTrue(paths.toString(), paths.contains(AdsBackend.AD_BREAKS_PATH))
        assertEquals("stub-vod-3", player.currentMediaItem?.mediaItemIdentifier?.id)
        assertTrue(player.player.contentPosition >= 500)
        // No ad was ever playing on any turn of the loop.
        assertFalse(playedAd)

        // the direct beacons fall back to the batch upload (no collector listens at their host)
        val yi13n = YSNYI13NUtil.getYI13NInstance() as YI13NImpl
        // Remembers which batch files have already been announced, because add returns false on a
        // repeat, so each file gets exactly one CLOSE_WRITE.
        val closed = HashSet<String>()
        runUntil {
            yi13n.flush()
            // Robolectric's FileObserver reports no CLOSE_WRITE: give each batch file's write-and-close event as the device would
            for (file in yi13n.mVNodeDataProvider.lsLoggingFiles()) {
                if (closed.add(file)) yi13n.mVNodeDataProvider.onChanged(file, FileObserver.CLOSE_WRITE)
            }
            // The loop ends once any uploaded batch holds the call's r_code, which the JSON
            // carries as the string "105".
            AnalyticsBackend.batches.any { it.contains("\"r_code\":\"105\"") }
        }
        val sent = AnalyticsBackend.batches.joinToString("\n")
        // Splitting on "pp": gives each event its own piece, so the contains checks below must all
        // match within one piece rather than anywhere in the whole upload.
        val events = sent.split("\"pp\":")
        // the opportunity taken, and the ad call that timed out (r_code 105), of this video
        assertTrue(sent, events.any { it.contains("\"_E\":\"ad_oppty\"") && it.contains("\"taken\":\"1\"") && it.contains("\"pstaid\":\"stub-vod-3\"") })
        assertTrue(sent, events.any { it.contains("\"_E\":\"ad_call\"") && it.contains("\"r_code\":\"105\"") && it.contains("\"pstaid\":\"stub-vod-3\"") })
    }
}
