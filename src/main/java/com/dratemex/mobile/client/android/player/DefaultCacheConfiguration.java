/*
 * Describes an on-disk media cache. An upstream DataSource is wrapped in a CacheDataSource backed
 * by one process-wide SimpleCache with least-recently-used eviction, and the settings can be
 * turned into a '#'-separated string and back through the Factory. The cache is created lazily on
 * the first call for a caching data source and then shared by every instance, so the directory and
 * size limit of whichever instance gets there first are the ones used.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration {
    private static final String CACHE_CONF_TYPE = "DefaultCacheConfiguration";
    private static SimpleCache sSimpleCache;
    private final File mCacheDirectory;
    private final int mMaxCacheSizeInBytes;
    private final int mCacheSpanSizeInBytes;
    private VideoCacheManager mVideoCacheManager;
    private Context mContext;

    /**
     * The minimal required configuration for caching to work
     * @param cacheDirectory the cache directory path
     * @param maxCacheSizeInBytes the max capacity of the cache
     * @param spanSize the size of each cache file (byte size chunks)
     */
    public DefaultCacheConfiguration(File cacheDirectory, int maxCacheSizeInBytes, int spanSize) {
        mCacheDirectory = cacheDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mCacheSpanSizeInBytes = spanSize;
    }

    @Override
    public void attach(final Context context, @NonNull VideoCacheManager cacheManager) {
        this.mContext = context;
        this.mVideoCacheManager = cacheManager;
    }

    @Override
    @NonNull
    public DataSource createCachingDataSource(String url, final DataSource upstreamDataSource) {
        // A flags value of 0 sets none of CacheDataSource's optional behaviour flags.
        return new CacheDataSource(createCache(), upstreamDataSource, 0);
    }

    @Override
    public @NonNull String exportAsString() {
        // Produces type#directory#maxSize#spanSize, for example
        // DefaultCacheConfiguration#/data/cache#104857600#65536, which Factory.newInstance splits
        // on '#'; the round trip holds only while the directory path contains no '#'.
        StringBuilder sb = new StringBuilder();
        sb.append(getCacheConfigurationType());
        sb.append("#");
        sb.append(mCacheDirectory.getPath());
        sb.append("#");
        sb.append(mMaxCacheSizeInBytes);
        sb.append("#");
        sb.append(mCacheSpanSizeInBytes);

        return sb.toString();
    }

    @VisibleForTesting
    @NonNull SimpleCache createCache() {
        // Locks the class, as the cache is shared by every instance.
        synchronized (DefaultCacheConfiguration.class) {
            // The check runs under the class lock, so concurrent first calls create only one
            // SimpleCache for the directory.
            if (sSimpleCache == null) {

                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(mMaxCacheSizeInBytes);

                sSimpleCache = new SimpleCache(mCacheDirectory, evictor);
            }

            return sSimpleCache;
        }
    }

    @Override
    public @NonNull String getCacheConfigurationType() { return CACHE_CONF_TYPE; }

    public static class Factory extends VideoCacheManager.CacheConfiguration.Factory<DefaultCacheConfiguration> {

        public Factory() {
        }

        @Override
        public @Nullable DefaultCacheConfiguration newInstance(@NonNull String rawObject) {
            // Null or empty input yields null instead of a configuration.
            if (TextUtils.isEmpty(rawObject)) return null;
            // The type check comes first, so a string from another configuration type returns
            // null; a matching type with fewer than four fields or non-numeric sizes throws
            // ArrayIndexOutOfBoundsException or NumberFormatException.
            String[] split = rawObject.split("#");
            String cacheConfigType = split[0];
            if (cacheConfigType.equals(getCacheConfigurationType())) {
                File cacheDirectory = new File(split[1]);
                int cacheSizeInBytes = Integer.parseInt(split[2]);
                int spanSize = Integer.parseInt(split[3]);
                return new DefaultCacheConfiguration(cacheDirectory, cacheSizeInBytes, spanSize);
            }

            return null;
        }

        @Override
        public @NonNull String getCacheConfigurationType() {
            return CACHE_CONF_TYPE;
        }
    }

}
