/*
 * Entry step for a config request: it stamps the start time, clears any earlier retry and opens a
 * settings update. For SETUP requests it decides whether a fetch is needed from the cached YUIDMAP
 * file and from the appVersion, osVersion, locale and lastFetch values in settings.prefs. When
 * none of those checks calls for a fetch, the request goes straight to DoneState. Otherwise
 * ConfigManager.startCount is incremented under counterLock and the request is passed on with
 * FetchingState.class.
 */
package app.config.fetch.state;

import com.yahoo.android.yconfig.internal.NetworkRequestType;

import app.config.fetch.ConfigManager;
import app.config.fetch.ConfigRequest;
import app.config.fetch.ConfigSettings;
import app.config.fetch.cache.CacheUtils;
import app.config.meta.selector.Version;

public class StartingState implements q.a.a.c {

    @Override
    public Object a(Object message, q.a.a.b context) {
        if (!(message instanceof ConfigRequest)) {
            return null;
        }
        ConfigRequest configRequest = ConfigRequest.class.cast(message);

        // timeout holds the start time in epoch milliseconds; later states subtract it from the
        // current time to log how long the fetch took.
        configRequest.timeout = System.currentTimeMillis();
        // Clearing retry makes WaitingRetryState begin again from the first backoff value for this
        // run.
        configRequest.retry = null;

        q.a.b.c cXT = (q.a.b.c) context;

        ConfigSettings settings = cXT.g.a(ConfigSettings.class);
        settings.beginUpdate();

        if (NetworkRequestType.SETUP.equals(configRequest.type)) {
            boolean cacheExists;
            // The file check is synchronized on CacheUtils.class, so it does not overlap other
            // code that locks the same class.
            synchronized (CacheUtils.class) {
                String mapFileName = CacheUtils.getFileNamePrefix() + "YUIDMAP";
                cacheExists = CacheUtils.appContext.getFileStreamPath(mapFileName).exists();
            }
            boolean needsFetch = false;
            if (cacheExists) {
                if (settings.debug) {
                    if (settings.prefs != null) {
                        settings.prefs.getInt("appVersion", 0);
                    }
                }
                // Missing prefs count as version 0 and as empty strings, which forces a fetch
                // whenever settings.appVersion is above 0.
                int version = settings.prefs != null ? settings.prefs.getInt("appVersion", 0) : 0;
                // The checks run in order, and the first failure forces a fetch: a stored app
                // version below the current one, a stored OS version older than the current one, a
                // locale that differs ignoring case, or a last fetch older than fetchInterval.
                // With fetchInterval 3600000 and a last fetch two hours ago, the elapsed 7200000
                // exceeds it and a fetch happens; an elapsed time exactly equal to the interval
                // does not.
                if (version >= settings.appVersion) {
                    String cachedOSVersion = settings.prefs != null ? settings.prefs.getString("osVersion", "") : "";
                    Version prev = Version.parse(cachedOSVersion);
                    Version current = Version.parse(settings.osVersion);
                    if (!prev.isOlderThan(current)) {
                        String cachedLocale = settings.prefs != null ? settings.prefs.getString("locale", "") : "";
                        if (cachedLocale.equalsIgnoreCase(settings.locale)) {
                            long lastFetchMillis = settings.prefs != null ? settings.prefs.getLong("lastFetch", 0L) : 0L;
                            if ((System.currentTimeMillis() - lastFetchMillis) > settings.fetchInterval) {
                                needsFetch = true;
                            }
                        } else {
                            needsFetch = true;
                        }
                    } else {
                        needsFetch = true;
                    }
                } else {
                    needsFetch = true;
                }
            } else {
                needsFetch = true;
            }

            if (!needsFetch) {
                cXT.a(DoneState.class, configRequest);
                return null;
            }
        }

        synchronized (ConfigManager.counterLock) {
            ConfigManager.startCount++;
        }

        cXT.a(FetchingState.class, configRequest);
        return null;
    }

    public String toString() {
        return "STARTING";
    }
}
