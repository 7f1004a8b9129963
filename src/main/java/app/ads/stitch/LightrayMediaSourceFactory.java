/*
 * Holds the shared settings for building playback data-source factories and owns one process-wide
 * cache. The constructor creates the static sharedCache on first use. Each createMediaSource call
 * then builds an a0 from the stored fields plus per-request headers, optional LightrayParams and
 * excluded tags, and wraps it in a CacheDataSourceFactory inside a new p_2.
 */
package app.ads.stitch;

import android.content.Context;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import app.cymerio.CacheDataSourceFactory;
import app.cymerio.VideoCacheManager;

import h.g.a.c.c1.a0;
import h.g.a.c.c1.y;
import h.g.a.c.c1.z;

import java.io.File;
import java.util.Map;

public class LightrayMediaSourceFactory {
    public static h.g.a.c.c1.b0.s_2 sharedCache;
    public final Context context;
    public final r.e.a upstreamFactory;
    public final y dataSourceFactory;
    public final z transferListener;
    public final VideoCacheManager drmSessionManagerFactory;
    public final String userAgent;
    public final LightrayParams lightrayParams;

    public LightrayMediaSourceFactory(r.e.a upstreamFactory, Context context, y dataSourceFactory,
                               z transferListener,
                               VideoCacheManager drmSessionManagerFactory,
                               int cacheSize, String userAgent, LightrayParams lightrayParams) {
        this.upstreamFactory = upstreamFactory;
        this.context = context;
        this.dataSourceFactory = dataSourceFactory;
        this.transferListener = transferListener;
        this.drmSessionManagerFactory = drmSessionManagerFactory;
        this.userAgent = userAgent;
        this.lightrayParams = lightrayParams;

        // Only the first instance creates the cache, so a cacheSize passed to later instances has
        // no effect. The cache lives in the app-private "video_cache" directory taken from the
        // application context.
        if (sharedCache == null) {
            File cacheDir = context.getApplicationContext().getDir("video_cache", Context.MODE_PRIVATE);
            sharedCache = new h.g.a.c.c1.b0.s_2(cacheDir, new h.g.a.c.c1.b0.q_2(cacheSize));
        }
    }

    /**
     * lightraySdk is typed Object and cast to LightraySdk. Any other non-null type throws
     * ClassCastException when lightrayData is also non-null.
     */
    public h.g.a.c.c1.j_2.a createMediaSource(Map<String, String> videoHeaders,
                            LightrayData lightrayData, Object lightraySdk, Map<String, String> excludedExtraTags) {
        LightrayParams params = null;

        // If either argument is null, params stays null and a0 receives null in its place.
        if (lightrayData != null && lightraySdk != null) {
            params = new LightrayParams((LightraySdk) lightraySdk,
                    lightrayData.getServer(), lightrayData.getParameters());
        }

        a0 factory = new a0(upstreamFactory, userAgent,
                dataSourceFactory, null, videoHeaders, transferListener, params, excludedExtraTags);

        return new h.g.a.c.c1.p_2(context, dataSourceFactory,
                new CacheDataSourceFactory(context, factory, drmSessionManagerFactory));
    }
}
