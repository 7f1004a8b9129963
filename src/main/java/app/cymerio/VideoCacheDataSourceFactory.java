/*
 * Lets a media source obtain VideoCacheDataSource instances: each createDataSource call wraps a
 * new source from the upstream factory, and all of them share one VideoCacheManager and its
 * in-memory cache entries.
 */
package app.cymerio;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

public class VideoCacheDataSourceFactory implements DataSource.Factory {
    public final DataSource.Factory upstreamFactory;
    public final VideoCacheManager cacheRegistry;

    public VideoCacheDataSourceFactory(Context context, DataSource.Factory upstream, VideoCacheManager videoCacheManager) {
        this.upstreamFactory = upstream;
        this.cacheRegistry = videoCacheManager;
    }

    @Override
    public DataSource createDataSource() {
        return new VideoCacheDataSource(this.upstreamFactory.createDataSource(), this.cacheRegistry);
    }
}
