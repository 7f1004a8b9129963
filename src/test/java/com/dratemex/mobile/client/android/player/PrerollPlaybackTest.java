/*
 * Robolectric test that plays a media item with a one-slot pre-roll through the app's player. It
 * sets the shared player config, builds the item with its vrm and an ads delegate whose ad
 * requests go to StubServer, then plays while stepping the main looper. It checks that the ad came
 * from the server's ad media path and that content then passed 500 ms.
 */
package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dratemex.mobile.ad.client.model.ClientConfig;
import com.dratemex.mobile.ad.client.network_okhttp.DefaultNetworkService;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonParser;
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.VastEventProcessorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import ad.client.requester.AdRequesterImpl;
import ads.adbreak.SkyhighAdsDelegate;
import ads.pal.PalBuilderFactoryImpl;
import ads.thunderball.ThunderballAdResolver;
import ads.thunderball.ThunderballConfig;
import app.player.config.PlayerConfig;
import stubs.AdsBackend;
import stubs.StubServer;

/** A vrm item played by the app's player: the pre-roll from the ad stand-in plays, then the content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrerollPlaybackTest {

    @Test
    public void prerollPlaysBeforeTheContent() throws Exception {
        // The returned base is joined directly to relative paths, so every URL below points at
        // StubServer.
        String base = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // PlayerConfig.INSTANCE is static and shared, so these two fields are set before the
        // delegate below receives it, and they stay set after the test.
        PlayerConfig.INSTANCE.contextHolder = new OathVideoConfig(app, 1);
        PlayerConfig.INSTANCE.sessionManager = new FeatureManager(app, new OathFeatureProvider(app, null),
                GoogleApiAvailability.getInstance());
        SapiMediaItem item = new SapiMediaItem();
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id("stub-vod-1").build());
        item.setSource(SapiSource.builder().streamingUrl(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1").build());
        // The vrm asks for one PREROLL pod holding one PREROLL slot, so a single break is expected
        // before content.
        item.setVrm(JsonParser.parseString("{\"schema\":{\"pods\":[{\"type\":\"PREROLL\",\"slots\":[{\"type\":\"PREROLL\",\"aeg\":[1]}]}]}}").getAsJsonObject());
        // The requester is built inside a lambda, so it is created only when the delegate calls
        // it; ad events go to an empty listener and are dropped.
        item.setAdsDelegate(new SkyhighAdsDelegate<SapiMediaItem>(() -> new AdRequesterImpl(
                new ClientConfig(Collections.singletonMap("User-Agent", "test"), "8.17.2", "8.17.2", "otter", "android", "US", "tv", "", "site"),
                new ThunderballAdResolver(new ThunderballConfig(base + "v1/video/ads", base + "v1/video/adbreaks?resolve=preroll"),
                        new DefaultNetworkService(app))),
                new VastEventProcessorImpl(app, "test"), event -> { }, PlayerConfig.INSTANCE, new PalBuilderFactoryImpl()));

        // The cast exposes the player field and getCurrentBreakItem, which are used below.
        VDMSPlayerImpl player = (VDMSPlayerImpl) VDMSPlayerFactory.newVDMSPlayer(app);
        player.setSource(item);
        player.play();
        BreakItem playedAd = null;
        long adStartMs = -1;
        // Runs until an ad was seen, the ad has ended, and content reached 500 ms, for at most
        // 1000 rounds. Each round sleeps 10 ms of real time and advances the main looper 10 ms, so
        // playback gets about 10 s at most.
        for (int i = 0; i < 1000 && (playedAd == null || player.player.isPlayingAd() || player.player.getContentPosition() < 500); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (player.player.isPlayingAd()) {
                // adStartMs keeps the ad position from the first round that saw the ad; a first
                // sighting at 120 ms stays 120 however long the ad runs.
                adStartMs = playedAd == null ? player.player.getCurrentPosition() : adStartMs;
                playedAd = player.getCurrentBreakItem();
            }
        }

        // substring(1) drops the first character of adMediaPath, so it joins base the same way the
        // item's paths do.
        assertEquals(base + AdsBackend.adMediaPath.substring(1), playedAd.getSource().getStreamingUrl());
        assertTrue(adStartMs < 500);
        assertFalse(player.player.isPlayingAd());
        assertTrue(player.player.getContentPosition() >= 500);
        assertEquals(item, player.getCurrentMediaItem());
        assertEquals("AD_WATCHED", playedAd.getGroupKey());
        player.release();
    }
}
