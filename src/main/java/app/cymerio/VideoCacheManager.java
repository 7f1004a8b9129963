/*
 * Holds the cache directory, a private preferences file, and two name-keyed maps, one of cache
 * configuration builders and one of configurations. The constructor creates a "videos" folder
 * under the app cache directory and registers the default configuration builder under the key
 * "DefaultCacheConfiguration"; cacheEntries starts empty.
 */
package app.cymerio;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages MediaSource caching logic.
 */
public class VideoCacheManager {
    public final Context context;
    public final SharedPreferences preferences;
    public File cacheDir;
    public final Map<String, CacheConfiguration.CacheConfigurationBuilder> cacheConfigurations = new HashMap<>();
    public final Map<String, CacheConfiguration> cacheEntries = new HashMap<>();

    public VideoCacheManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("com.yahoo.videosdk.cache.dat", 0);
        this.cacheDir = new File(this.context.getCacheDir(), "videos");
        // mkdir returns false when the folder already exists, which happens on later runs.
        this.cacheDir.mkdir();
        this.cacheConfigurations.put("DefaultCacheConfiguration", new DefaultCacheConfiguration.DefaultCacheConfigurationBuilder());
    }

    public static abstract class CacheConfiguration {
        public abstract DataSource createSource(String userAgent, DataSource upstream);

        public abstract static class CacheConfigurationBuilder<T extends CacheConfiguration> {
            public CacheConfigurationBuilder() {
            }

        }
    }
}
