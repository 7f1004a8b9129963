/*
 * Creates HTTP data sources that all share one call factory, user agent, transfer listener, cache
 * control, media playlist map, callback listener and parameter object, each fixed at construction.
 * Each shorter constructor delegates to a longer one and passes null for every value it omits.
 * Default request properties are never stored: the setters ignore their input, and the getter
 * returns null.
 */
package com.google.android.exoplayer2.upstream;

import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;

import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;

public final class YOkHttpDataSourceFactory implements HttpDataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener listener;
    private final CacheControl cacheControl;
    /**
     * Held by reference and passed to every created source, so all of them share one map, or all
     * get null.
     */
    private final Map<String, String> localMediaPlaylistCache;
    private final YDataSourceListener dataSourceListener;
    private final LightrayParams lightrayParams;

    public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        this(callFactory, userAgent, listener, null);
    }

    public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
                                    CacheControl cacheControl) {
        this(callFactory, userAgent, listener, cacheControl, null);
    }
    public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
                                    CacheControl cacheControl, Map<String, String> mediaPlaylistCache) {
        this(callFactory, userAgent, listener, cacheControl, mediaPlaylistCache, null, null);
    }

    public YOkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
                                    CacheControl cacheControl, Map<String, String> mediaPlaylistCache,
                                    YDataSourceListener dataSourceListener, LightrayParams lightrayParams) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.localMediaPlaylistCache = mediaPlaylistCache;
        this.lightrayParams = lightrayParams;
        this.dataSourceListener = dataSourceListener;
    }

    /**
     * Returns this so calls can chain, but the map passed in is discarded.
     */
    @Override
    public final YOkHttpDataSourceFactory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        return this;
    }

    public final void setDefaultRequestProperty(String name, String value) {
        // no-op
    }

    public final void clearDefaultRequestProperty(String name) {
        // no-op
    }

    public final void clearAllDefaultRequestProperties() {
        // no-op
    }

    @Override
    public final YOkHttpDataSource createDataSource() {
        // Every source gets the same shared objects. The third and last constructor arguments are
        // always null.
        return new YOkHttpDataSource(callFactory, userAgent, null, listener, cacheControl,
                localMediaPlaylistCache, dataSourceListener, lightrayParams, null);
    }

    /**
     * Always null, so callers must check for null before using the result.
     */
    public final HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return null;
    }
}
