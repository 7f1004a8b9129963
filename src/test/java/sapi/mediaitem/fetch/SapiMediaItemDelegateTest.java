/*
 * Robolectric tests of the SAPI media item. The first starts StubServer and fills the shared
 * PlayerConfig with a video config and a feature manager. It then initialises SapiOkHttp with that
 * config and asks an item's own delegate to load one video id, checking both the item that comes
 * back and the request the server recorded. The second builds an item from InputOptions and checks
 * how request, page and other instrumentation ids are carried.
 */
package sapi.mediaitem.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InstrumentationParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.player.config.PlayerConfig;
import stubs.StubServer;

/** The SAPI fetch: a SapiMediaItem's own delegate loads the video's record from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SapiMediaItemDelegateTest {

    @Test
    @SuppressWarnings("unchecked")
    public void videoByIdBecomesAMediaItemWithItsStream() throws Exception {
        // The returned base URL is reused in the expected streaming URL below.
        String base = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Both PlayerConfig fields are set before SapiOkHttp.init is handed the same PlayerConfig.
        PlayerConfig.INSTANCE.contextHolder = new OathVideoConfig(context, 1);
        PlayerConfig.INSTANCE.sessionManager = new FeatureManager(context, new OathFeatureProvider(context, null),
                GoogleApiAvailability.getInstance());
        SapiOkHttp.init(PlayerConfig.INSTANCE);

        SapiMediaItem item = new SapiMediaItem();
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id("stub-vod-1").build());
        // The delegate answers through a callback, so the list is held in an AtomicReference that
        // the polling loop can read.
        AtomicReference<List<SapiMediaItem>> answer = new AtomicReference<>();
        item.getMediaItemDelegate().getMediaItem(null, item, items -> answer.set(items));
        // Polls at most 500 times, about 10 ms apart (roughly 5 seconds). Each pass idles the main
        // Looper so posted work can run, and the loop stops as soon as the callback has stored a
        // list.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(answer.get());
        // Only the first item of the answer is checked.
        SapiMediaItem video = answer.get().get(0);
        assertEquals("100", video.getStatusCode());
        assertEquals("Morning market update", video.getMetaData().getTitle());
        assertEquals(base + "sapi/media/stub-vod-1.wav?vid=stub-vod-1", video.getSource().getStreamingUrl());
        // findFirst().get() throws if no recorded request hit the streams path, which fails the
        // test.
        StubServer.Request request = StubServer.requests().stream()
                .filter(r -> r.path.equals("/v1/video/sapi/streams/stub-vod-1")).findFirst().get();
        // Only the presence of a format parameter is checked, not its value.
        assertTrue(request.query.contains("format="));
        // The header map holds a list per name; only its first value is checked.
        assertTrue(request.headers.get("User-agent").get(0).contains("ExoPlayer"));
    }

    /** An input's request and page ids reach the SAPI item it becomes; a new id keeps the item's other instrumentation. */
    @Test
    public void instrumentationIdsAreKeptOnTheMediaItem() {
        Context context = RuntimeEnvironment.getApplication();
        // No server or HTTP client is set up here, since this test never fetches.
        PlayerConfig.INSTANCE.sessionManager = new FeatureManager(context, new OathFeatureProvider(context, null),
                GoogleApiAvailability.getInstance());
        SapiMediaItem item = (SapiMediaItem) InputOptions.builder().experienceName("test").videoUUid("stub-vod-1")
                .instrumentationParamOptions(InstrumentationParams.builder().requestId("r1").paId("p1").build())
                .build().toMediaItem();
        assertEquals("stub-vod-1", item.getMediaItemIdentifier().getId());
        assertEquals("r1", item.getRequestId());
        assertEquals("p1", item.getPaId());

        // An item with no identifier still takes both ids; only the request id is checked.
        SapiMediaItem fresh = new SapiMediaItem();
        fresh.setRequestIdAndPaId("r2", "p2");
        assertEquals("r2", fresh.getRequestId());

        item.setMediaItemInstrumentation(new SapiMediaItemInstrumentation("p1", null, null, "r1", "vod", "room"));
        // The test then checks that changing the page id afterwards leaves the request type and
        // room id in place.
        item.setPaId("p3");
        assertEquals("vod", item.getMediaItemInstrumentation().getVideoReqType());
        assertEquals("room", item.getMediaItemInstrumentation().getRoomId());
    }
}
