/*
 * Builds a new PreCachedDataSource for each request. Each one wraps a fresh source from the
 * upstream factory, and all of them share the single VideoCacheManager given to the constructor.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

public class PreCachedDataSourceFactory implements DataSource.Factory {

    private final Context mContext;

    private final DataSource.Factory mUpstreamDataSourceFactory;
    private final VideoCacheManager mCacheManager;

    public PreCachedDataSourceFactory(
            Context context,
            DataSource.Factory upstreamFactory, VideoCacheManager cacheManager) {
        mContext = context;
        mUpstreamDataSourceFactory = upstreamFactory;
        mCacheManager = cacheManager;
    }

    @Override
    public DataSource createDataSource() {
        // Each call gets its own opened-source state and transfer-listener list. The cache manager
        // is the only object the results share.
        return new PreCachedDataSource(mUpstreamDataSourceFactory.createDataSource(), mCacheManager);

    }
}
