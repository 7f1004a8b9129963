/*
 * Builds ExoPlayer data sources that read from and write to one disk cache shared by every
 * instance in the process. The cache is created on the first createSource call with that
 * instance's directory and byte limit, evicting least recently used data beyond it; later
 * instances reuse it, and their own cacheDir and maxBytes have no effect.
 */
package app.cymerio;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration {
    public static SimpleCache sharedCache;
    public final File cacheDir;
    public final int maxBytes;

    public DefaultCacheConfiguration(File cacheDir, int maxBytes, int ignored) {
        this.cacheDir = cacheDir;
        this.maxBytes = maxBytes;
    }

    @Override
    public DataSource createSource(String userAgent, DataSource upstream) {
        SimpleCache cache;
        // Locks the class, so only one instance creates the shared cache.
        synchronized (DefaultCacheConfiguration.class) {
            if (sharedCache == null) {
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(this.maxBytes);
                sharedCache = new SimpleCache(this.cacheDir, evictor);
            }
            cache = sharedCache;
        }

        FileDataSource cacheReadDataSource = new FileDataSource();
        // Written cache files are split at 5 MiB (5,242,880 bytes), and writes are buffered in 20
        // KiB chunks.
        CacheDataSink cacheWriteDataSink = new CacheDataSink(cache, 5 * 1024 * 1024, 20 * 1024);
        // Flags 0 turn on no special cache behaviour.
        return new CacheDataSource(cache, upstream, cacheReadDataSource, cacheWriteDataSink, 0, null, null);
    }

    public static class DefaultCacheConfigurationBuilder extends CacheConfigurationBuilder<DefaultCacheConfiguration> {
        public DefaultCacheConfigurationBuilder() {
        }
    }
}
