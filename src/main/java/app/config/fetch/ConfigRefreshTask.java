/*
 * Refreshes config for the current user from a cached file, then from the network. The cache name
 * comes from the stored yuid map, keyed by the SHA-1 hex of the value extractLParameter takes from
 * the "Y" cookie, or by "default" without one. A non-empty file is parsed and pushed to the config
 * listener, the caller's callback gets onStart and onComplete at once, and a forced refresh
 * follows. With no cached content the callback joins the manager's callbacks list, and a forced
 * refresh starts only if the list then holds at most one entry.
 */
package app.config.fetch;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.NetworkRequestType;

import app.config2.ConfigCallback;
import app.config.fetch.cache.CacheStorage;
import app.util.StringUtils;
import app.cookie.sync.CookieSessionProvider;
import app.util2.TextUtil;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConfigRefreshTask implements Runnable {
    public final ConfigManager owner;
    public final ConfigCallback listener;

    public ConfigRefreshTask(ConfigManager owner, ConfigCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        String cookieValue = "";
        List<HttpCookie> cookies = ((CookieSessionProvider) owner.sessionProvider).getCookieManager().cookieStore.getCookies();
        // If several cookies are named Y, ignoring case, the last one in the store's list wins.
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                cookieValue = StringUtils.extractLParameter(cookie.getValue());
            }
        }
        String cacheFile, latestTag;
        // The yuid map and the chosen cache file are read under the CacheStorage class lock so
        // they match each other.
        synchronized (CacheStorage.class) {
            JSONObject yuidMap = CacheStorage.readYuidMap();
            if (yuidMap == null) {
                yuidMap = new JSONObject();
            }
            String cacheName;
            if (StringUtils.isEmpty(cookieValue)) {
                cacheName = yuidMap.optString("default");
            } else {
                cacheName = yuidMap.optString(StringUtils.sha1Hex(cookieValue));
            }
            // A missing or empty map entry gives an empty cacheFile, which sends the task down the
            // no-cache path.
            cacheFile = TextUtil.isEmpty(cacheName) ? "" : CacheStorage.readCacheFile(cacheName);
        }
        JSONObject map = CacheStorage.readYuidMap();
        // The latest tag is used only to name the cache cleared when parsing fails.
        latestTag = map != null ? map.optString("latest") : "";

        if (!StringUtils.isEmpty(cacheFile)) {

            ExperimentParser parser = new ExperimentParser();
            ConfigPayload payload = null;
            StringBuilder ycidx = new StringBuilder();
            try {
                // On a parse failure payload stays null, and the listener below still receives
                // empty maps, an empty list and an empty log.
                payload = new h.g.c.i().c(cacheFile, ConfigPayload.class);

            } catch (Exception json) {
                ConfigManager.reportError();
                // Clears the cache named by the latest tag and, if analytics is set, logs a
                // NOT_VALID_JSON event with a detail message.
                owner.clearCache(latestTag);
                if (ConfigManager.analyticsTracker != null) {
                    ConfigManagerError.Category type = ConfigManagerError.Category.NOT_VALID_JSON;
                    json.toString();
                    String message = "Cache file will be replaced with empty file";
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("exp_det", message);
                    ConfigManager.analyticsTracker.logEvent(type.mCode, params);
                }
            }
            if (owner.configListener != null) {
                HashMap<PropertyKey, FeatureEntry> properties = new HashMap<>();
                HashMap<String, String> meta = new HashMap<>();
                List<Long> boundaries = new ArrayList<>();
                String log = "";

                if (payload != null) {
                    // Null payload fields are replaced in place with empty values before they are
                    // passed on.
                    if (payload.propertyValues == null) {
                        payload.propertyValues = new HashMap<>();
                    }
                    properties = parser.parseProperties(payload.propertyValues);
                    meta = payload.getExperimentsMetaInfo();
                    if (payload.checkPoints == null) {
                        payload.checkPoints = new ArrayList<>();
                    }
                    boundaries = payload.checkPoints;
                    if (payload.logString == null) {
                        payload.logString = "";
                    }
                    log = payload.logString;
                }
                owner.configListener.update(properties, meta, boundaries, log, false);
            }
            if (ConfigManager.analyticsTracker != null) {
                // Tags analytics with the version or filter values of both snapshots.
                ConfigManager.analyticsTracker.setTags(owner.snapshotHolder.getAllKeys());
                if (ycidx.length() > 0) {
                    ConfigManager.analyticsTracker.setValue("_ycidx", ycidx.toString());
                }
            }

            // The caller hears of completion as soon as the cached data is applied, before the
            // network refresh below.
            if (listener != null) {
                listener.onStart();
                listener.onComplete();
            }
            owner.refreshConfig(NetworkRequestType.FORCE_REFRESH, "", null, null);
        } else {
            synchronized (owner.callbacks) {
                if (owner.callbacks == null) {
                    owner.callbacks = new ArrayList<>();
                }
                if (listener != null) {
                    owner.callbacks.add(listener);
                }
                // Example: the first caller adds its callback, leaving one entry, and starts a
                // refresh; a second caller makes two entries and returns without starting another.
                if (owner.callbacks.size() > 1) {
                    return;
                }
            }
            owner.refreshConfig(NetworkRequestType.FORCE_REFRESH, "", null, null);
        }
    }
}
