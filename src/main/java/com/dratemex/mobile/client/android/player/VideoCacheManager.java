package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A central manager of video download caching.  Supports multiple caching
 * configuration types.
 * <p/>
 * For each video you wish to cache, call {@link #manage}.  The default configuration
 * is available through {@link #getDefaultCacheConfiguration}; its cache size and span size
 * can be adjusted with {@link #setDefaultCacheConfiguration}.
 * <p/>
 * You may create and pass in a custom {@link CacheConfiguration} implementation instead.
 * However, please keep in mind that {@link CacheConfiguration}s must be able to be exported as
 * strings, and then reused at a later time (for example, if the user quits the app before it
 * completely finishes downloading).
 */
public class VideoCacheManager {
    /**
     * Name of the SharedPreferences file that holds the cache index. It is kept across app
     * restarts.
     */
    @VisibleForTesting
    public static final String CACHE_FILENAME = "com.yahoo.videosdk.cache.dat";

    private static final String TAG                          = "VideoCacheManager";
    private static final String DEFAULT_CACHE_DIR_NAME       = "videos";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. This fits in an int.
     */
    private static final int    DEFAULT_MAX_CACHE_SIZE_IN_BYTES = 50 * 1024 * 1024; //50 MB
    private static final int    DEFAULT_CACHE_SPAN_SIZE_IN_BYTES = 1024 * 1024;     //1 MB

    @NonNull
    final private Context mContext;
    private int mMaxCacheSizeInBytes  = DEFAULT_MAX_CACHE_SIZE_IN_BYTES;
    private int mCacheSpanSizeInBytes = DEFAULT_CACHE_SPAN_SIZE_IN_BYTES;
    /**
     * Keyed by configuration type. Adding a factory for a type that is already present replaces
     * the old one.
     */
    private final Map<String, CacheConfiguration.Factory> mCacheConfigurationFactories = new HashMap<String,
            CacheConfiguration.Factory>();

    /**
     * Maps each videoId to its exported configuration, and "type_" + videoId to its configuration
     * type.
     */
    private final SharedPreferences mCacheIndex;
    /**
     * In-memory cache of rebuilt configurations, so a video's stored string is parsed only once
     * per manager.
     */
    private final Map<String, CacheConfiguration> mVideoCacheConfigurationCache = new HashMap<String, CacheConfiguration>();

    private File mVideosDirectory;

    /**
     * Constructs a new manager.
     *
     * @param context The context to use.
     */
    public VideoCacheManager(@NonNull Context context) {
        mContext = context;
        // The index is persisted, so videos managed in an earlier session are still seen as
        // managed.
        mCacheIndex = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_PRIVATE);

        setDefaultCacheConfiguration(
                DEFAULT_CACHE_DIR_NAME, DEFAULT_MAX_CACHE_SIZE_IN_BYTES, DEFAULT_CACHE_SPAN_SIZE_IN_BYTES);
    }

    /**
     * Sets the default cache configuration for your videos.  The default cache configuration
     * is used in your videos when you call {@link #manage(String)}.
     *
     * @param cacheDirectoryName    Name of the video cache directory.
     * @param maxCacheSizeInBytes   The maximum size of the cache in bytes.
     * @param cacheSpanSizeInBytes  The size of each cache span in bytes.
     */
    public void setDefaultCacheConfiguration(@NonNull String cacheDirectoryName,
                                             int maxCacheSizeInBytes,
                                             int cacheSpanSizeInBytes) {

        // The directory is under the app cache dir. mkdir returns false if it already exists, and
        // that result is ignored.
        mVideosDirectory = new File(mContext.getCacheDir(), cacheDirectoryName);
        mVideosDirectory.mkdir();
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mCacheSpanSizeInBytes = cacheSpanSizeInBytes;

        // Registers the default factory so that stored default configurations can be rebuilt
        // later.
        addSupportedCacheConfiguration(new DefaultCacheConfiguration.Factory());
    }

    /**
     * Adds a {@link CacheConfiguration} to the set of cache configurations usable in this manager.
     *
     * @param factory A factory for creating or recreating the cache configuration.
     */
    public void addSupportedCacheConfiguration(@NonNull CacheConfiguration.Factory factory) {

        mCacheConfigurationFactories.put(factory.getCacheConfigurationType(), factory);
    }

    /**
     * Tells VideoCacheManager to manage the video and perform caching using the default
     * video cache configuration.  Subsequent calls
     * to this method for the same video are ignored.
     *
     * @param videoId The identifier for the video for which you want to enable caching.
     */
    public void manage(@NonNull String videoId) {
        manage(videoId, getDefaultCacheConfiguration());
    }

    /**
     * Returns the default {@link CacheConfiguration} to be used if no other configuration is defined.
     *
     * @return A configuration for the default video cache.
     */
    @NonNull
    public DefaultCacheConfiguration getDefaultCacheConfiguration() {
        // A new instance on every call. It uses the directory and sizes current at that time.
        return new DefaultCacheConfiguration(mVideosDirectory, mMaxCacheSizeInBytes, mCacheSpanSizeInBytes);
    }

    /**
     * Tells VideoCacheManager to manage the video and perform caching using a particular
     * configuration. Subsequent calls
     * to this method for the same video are ignored.
     *
     * @param videoId The identifier for the video for which you want to enable caching.
     * @param config The the desired caching configuration for the video.
     */
    public void manage(@NonNull String videoId, @NonNull CacheConfiguration config) {
        // The first configuration stored for a video wins. Later calls with another config are
        // ignored.
        if (isManaging(videoId) || config == null) {
            return;
        }
        // Both keys must be present for createCachingDataSource to rebuild the config. apply
        // writes them to disk asynchronously.
        mCacheIndex.edit()
                .putString(videoId, config.exportAsString())
                .putString("type_"+videoId, config.getCacheConfigurationType())
                .apply();
    }

    /**
     * Determines whether or not a video is being managed.
     *
     * @param videoId An identifier for the video.
     * @return true if the video is being managed, or false otherwise.
     */
    public boolean isManaging(String videoId) {
        // Checks only the export key, not the "type_" key.
        return mCacheIndex.contains(videoId);
    }

    /**
     * Attempts to create a {@link DataSource} that wraps an upstream
     * {@link DataSource}, using a cache that corresponds to the provided
     * <code>videoId</code>.
     *
     * @param videoId The identifier for the video for which the DataSource should access data.
     *                Must not be <code>null</code>.
     * @param upstream Source for cached data (used if videoId is not <code>null</code>.)
     * @return A new data source, or <code>null</code> if a video cache is not managed for the
     *        specified <code>videoId</code>.
     */
    @Nullable
    public DataSource createCachingDataSource(String videoId, DataSource upstream) {

        if (!isManaging(videoId)) {
            return null;
        }

        // A configuration cached in memory takes precedence, even if the stored index has changed
        // since.
        if (mVideoCacheConfigurationCache.containsKey(videoId)) {
            return mVideoCacheConfigurationCache.get(videoId).createCachingDataSource(videoId, upstream);
        }

        final String type = mCacheIndex.getString("type_"+videoId, null);
        final String exportedConfig = mCacheIndex.getString(videoId, null);

        // A half-written index entry counts as not managed.
        if (type == null || exportedConfig == null) {
            return null;
        }

        // A stored type with no registered factory in this session counts as not managed.
        CacheConfiguration.Factory factory = mCacheConfigurationFactories.get(type);
        if (factory == null) {
            return null;
        }
        CacheConfiguration config = factory.newInstance(exportedConfig);

        if (config != null) {
            config.attach(mContext.getApplicationContext(), this);
            mVideoCacheConfigurationCache.put(videoId, config);
            return config.createCachingDataSource(videoId, upstream);
        } else {
            return null;
        }
    }

    /**
     * Defines caching configurations for a particular video cache.  A cache configuration
     * provides an implementation of how to {@link #createCachingDataSource} together
     * with the cached video data, along with a way of being able to restore itself
     * using the {@link #exportAsString} and {@link Factory#newInstance(String)} methods.
     */
    public static abstract class CacheConfiguration {

        /**
         * Override this in order to perform your own initialization or configuration that
         * is reliant upon the caching manager itself.  For example, storing a reference to
         * the manager for later use.
         *
         * @param context The application context.
         * @param videoCacheManager The caching manager
         */
        public abstract void attach(Context context, VideoCacheManager videoCacheManager);

        /**
         * Override this in order to return a {@link DataSource} that wraps an upstream
         * {@link DataSource}, using a cache that corresponds to the video specified
         * by <code>videoId</code>.
         *
         * @param videoId The identifier of the video for which the {@link DataSource} should
         *                access data. Must not be <code>null</code>.
         * @param upstream Source for cached data (used if videoId is not <code>null</code>.)
         * @return A new data source.
         */
        public abstract DataSource createCachingDataSource(String videoId, DataSource upstream);

        /**
         * Override this in order to export the contents of your configuration as a
         * string.  The string should provide all of the information necessary in order
         * to reinstate the configuration in a new instance at a later time.
         *
         * @return A string representing the exported configuration. Should not be <code>null</code>.
         */
        public abstract String exportAsString();

        /**
         * Identifies the configuration type. It must match the type of the Factory that rebuilds
         * it.
         */
        public abstract String getCacheConfigurationType();

        /**
         * Rebuilds a configuration from its exported string. It is registered under
         * getCacheConfigurationType.
         */
        public static abstract class Factory<T extends CacheConfiguration> {

            /**
             * Attempts to construct a new configuration object from its string representation.
             * @param exportedConfiguration
             * @return A configuration object or <code>null</code> if the configuration could
             *      not be created from the specified string.
             */
            @Nullable
            public abstract T newInstance(String exportedConfiguration);

            /**
             * Must equal the type returned by the configurations this factory creates.
             */
            public abstract String getCacheConfigurationType();
        }
    }
}
