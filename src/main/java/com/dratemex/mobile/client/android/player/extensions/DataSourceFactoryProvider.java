/*
 * Builds DataSource factories for video loading on top of an OkHttp call factory.
 * provideCachedFactory puts a disk cache between the OkHttp upstream and the pre-cache layer,
 * using the Lightray parameters given at construction. provide builds an uncached chain with
 * per-request headers and its own Lightray parameters. Both chains end in a
 * DefaultDataSourceFactory that reports transfers to the same listener.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.YDataSourceListener;
import com.google.android.exoplayer2.upstream.YOkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

public class DataSourceFactoryProvider {

    private final Call.Factory factory;
    private final TransferListener transferListener;
    private final YDataSourceListener dataSourceListener;
    private final Context context;
    private final VideoCacheManager videoCacheManager;
    private final String userAgent;
    private final LightrayParams lightRayParams;
    /**
     * Static and shared by every instance in the process. Only the first constructor call creates
     * it, so later instances reuse it and their videoCacheSize is ignored.
     */
    private static SimpleCache SIMPLE_CACHE;
    private static final String VIDEO_CACHE_DIR = "video_cache";

    public DataSourceFactoryProvider(Call.Factory okHttpClientFactory, Context context,
                                     TransferListener transferListener,
                                     YDataSourceListener dataSourceListener,
                                     VideoCacheManager videoCacheManager,
                                     int videoCacheSize, String userAgent, LightrayParams lightrayParams) {
        this.factory = okHttpClientFactory;
        this.context = context;
        this.transferListener = transferListener;
        this.dataSourceListener = dataSourceListener;
        this.videoCacheManager = videoCacheManager;
        this.userAgent = userAgent;
        this.lightRayParams = lightrayParams;
        if (SIMPLE_CACHE == null) {
            // The application context ties the cache folder to the app rather than to the caller's
            // component.
            File cacheDir = context.getApplicationContext().getDir(VIDEO_CACHE_DIR,
                    Context.MODE_PRIVATE);
            // LeastRecentlyUsedCacheEvictor takes its limit in bytes. Once the total exceeds
            // videoCacheSize, it removes the spans used longest ago first.
            SIMPLE_CACHE = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(videoCacheSize));
        }
    }

    /**
     * Provides caching data source factory
     *
     * @return DataSource.Factory
     */
    public DataSource.Factory provideCachedFactory() {
        // Uses the Lightray parameters given to the constructor and no extra request headers.
        YOkHttpDataSourceFactory dataSourceFactory = new YOkHttpDataSourceFactory(factory, userAgent,
                transferListener, null, null,
                dataSourceListener, lightRayParams);
        // Reads are served from SIMPLE_CACHE when present, and misses go to the OkHttp upstream.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(SIMPLE_CACHE).setUpstreamDataSourceFactory(dataSourceFactory);
        // DefaultDataSourceFactory handles local schemes such as file, asset and content itself
        // and hands http(s) URIs to the wrapped factory.
        return new DefaultDataSourceFactory(context, transferListener,
                new PreCachedDataSourceFactory(context, cacheDataSourceFactory, videoCacheManager));
    }


    /**
     * Provides data source factory
     *
     * @param requestHeaders headers to attach to the request
     * @return DataSource.Factory
     */
    public DataSource.Factory provide(Map<String, String> requestHeaders, LightrayData lightrayData, Object lightRaySdk) {
        LightrayParams lightrayParams = null;
        // Lightray parameters are used only when both the data and the SDK are given; otherwise
        // this request has none, even if the constructor received some. lightRaySdk must be a
        // LightraySdk, or the cast throws ClassCastException.
        if (lightrayData != null && lightRaySdk != null) {
            lightrayParams = new LightrayParams((LightraySdk) lightRaySdk, lightrayData.getServer(),
                    lightrayData.getParameters());
        }
        // No disk cache in this chain, so every read goes through OkHttp with the given request
        // headers.
        YOkHttpDataSourceFactory dataSourceFactory = new YOkHttpDataSourceFactory(factory, userAgent,
                transferListener, null, requestHeaders,
                dataSourceListener, lightrayParams);
        return new DefaultDataSourceFactory(context, transferListener,
                new PreCachedDataSourceFactory(context, dataSourceFactory, videoCacheManager));
    }
}
