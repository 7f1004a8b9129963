/*
 * Abstract entry point for configuration. getInstance hands back one shared ConfigManagerImpl, and
 * subclasses supply reading, refresh, overrides and listener removal.
 */
package app.config2;

import android.content.Context;

import app.config.fetch.ConfigManagerImpl;

import com.yahoo.android.yconfig.Config;

public abstract class ConfigManager {

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads from each creating one; only the first caller's context is used.
     */
    public static ConfigManager getInstance(Context context) {
        if (ConfigManagerImpl.instance == null) {
            synchronized (ConfigManager.class) {
                if (ConfigManagerImpl.instance == null) {
                    ConfigManagerImpl.instance = new ConfigManagerImpl(context);
                }
            }
        }
        return ConfigManagerImpl.instance;
    }

    public abstract Config getConfig();

    @Deprecated
    public abstract Config getConfigWithPolicy(String str, Config.CachePolicy cachePolicy);

    public abstract void refresh();

    public abstract void removeListener(ConfigListener listener);

    public abstract ConfigManager setOverride(String str, String str2);

    /**
     * Subclasses that don't override this throw UnsupportedOperationException, while
     * removeListener has no default.
     */
    public void addListener(ConfigListener listener) {
        throw new UnsupportedOperationException();
    }
}
