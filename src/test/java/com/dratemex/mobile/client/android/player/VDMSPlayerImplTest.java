/*
 * Robolectric test that plays one media item from StubServer through the player built by
 * VDMSPlayerFactory. It steps the main looper until the player is ready with a known duration,
 * then checks the playback state, engine state, current item and a 2000 ms duration.
 */
package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.StubServer;

/** The project's player (VDMSPlayerFactory, VDMSPlayerImpl and its playlist media sources) plays an item of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDMSPlayerImplTest {

    @Test
    public void itemOfTheStandInPlays() throws Exception {
        String base = StubServer.start();
        VDMSPlayerImpl player = (VDMSPlayerImpl) VDMSPlayerFactory.newVDMSPlayer(RuntimeEnvironment.getApplication());
        DefaultMediaItem item = new DefaultMediaItem(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1", "video");

        player.setSource(item);
        player.play();
        // Stops once the player is ready and reports a positive duration, or after 500 rounds of
        // 10 ms, about 5 s.
        for (int i = 0; i < 500 && (player.player.getPlaybackState() != Player.STATE_READY || player.getDurationMs() <= 0); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        assertTrue(player.getEngineState().inPlayingState());
        assertEquals(item, player.getCurrentMediaItem());
        // The item at this URL must report 2000 ms; serving a different file changes this
        // expectation.
        assertEquals(2000, player.getDurationMs());
        player.release();
    }
}
