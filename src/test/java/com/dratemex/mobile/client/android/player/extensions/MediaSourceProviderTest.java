/*
 * Checks that a WAV stream served by the stub server goes through the player pipeline until it is
 * ready to play. DataSourceFactoryProvider builds the OkHttp data sources, MediaSourceProvider
 * turns a DefaultSource into a media source, and VDMSExoPlayer prepares it with the main looper as
 * its application looper. Robolectric does not run that looper on its own, so the test advances it
 * by hand until the player reports ready. It then checks the duration and that the media path was
 * requested from the server.
 */
package com.dratemex.mobile.client.android.player.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import stubs.StubServer;

/** The player SDK's ExoPlayer pipeline (media source provider, OkHttp data source, VDMSExoPlayer) on a stream of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaSourceProviderTest {

    @Test
    public void streamOfTheStandInPreparesToReady() throws Exception {
        // The returned base URL is what the media URI is built on, and the request check at the
        // end reads the same server's log.
        String base = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        DataSourceFactoryProvider dataSources = new DataSourceFactoryProvider(new OkHttpClient(), context, null, null,
                null, 1 << 20, "otterdroid-test", null);
        Handler main = new Handler(Looper.getMainLooper());
        // The listener is an empty anonymous implementation, so media source events are accepted
        // but ignored.
        MediaSourceProvider provider = new MediaSourceProvider(dataSources, main, new MediaSourceEventListener() { }, null);
        VDMSExoPlayer player = new VDMSExoPlayer(context, new VDMSDefaultRenderersFactory(context, null, 0, null),
                new DefaultTrackSelector(context), new DefaultLoadControl(), DefaultBandwidthMeter.getSingletonInstance(context),
                null, Looper.getMainLooper());

        player.setMediaSource(provider.createMediaSource(
                new DefaultSource(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1", "video")));
        player.prepare();
        // At most 500 rounds, each with 10 ms of real sleep for the loading threads and 10 ms of
        // looper time, so the wait ends after about five seconds and the assertion below then
        // fails.
        for (int i = 0; i < 500 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }

        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // ExoPlayer reports duration in milliseconds, so 2000 is the length the served WAV must
        // decode to.
        assertEquals(2000, player.getDuration());
        // The expected path leaves out the vid query, so this passes only if the server records
        // paths without their query strings.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/sapi/media/stub-vod-1.wav")));
        player.release();
    }
}
