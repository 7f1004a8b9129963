/*
 * Turns a finished fetch into updated configuration. A 304 response only brackets settings in
 * beginUpdate and endUpdate and completes the callback. Any other response is parsed into
 * experiments and an ExperimentConfig, written to the cache file and recorded, then merged into
 * ExperimentCache and ConfigCache, with override snapshots, analytics tags and the change index
 * applied. Parse, IO and other failures flush ConfigManager, report an error to a cacheable
 * request's callback and call settings.beginUpdate. Every path ends by passing the request with
 * DoneState.class to the context, from which ConfigSettings, MetaTagResolver and the caches are
 * also obtained.
 */
package app.config.fetch.state;

import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.NetworkRequestType;

import app.config.fetch.ConfigCache;
import app.config.fetch.ConfigCallback;
import app.config.fetch.ConfigManager;
import app.config.fetch.ConfigOverrides;
import app.config.fetch.ConfigRequest;
import app.config.fetch.ConfigSettings;
import app.config.fetch.ConfigSnapshotHolder;
import app.config.fetch.Experiment;
import app.config.fetch.ExperimentCache;
import app.config.fetch.ExperimentConfig;
import app.config.fetch.ExperimentParser;
import app.config.fetch.FeatureEntry;
import app.config.fetch.PropertyKey;
import lanmevia.analytics.AnalyticsTracker;
import app.config.fetch.cache.CacheUtils;
import app.config.meta.MetaTagResolver;
import app.util.StringUtils;

import h.g.c.i;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleFetchResultState implements q.a.a.c {

    @Override
    public Object a(Object message, q.a.a.b context) {
        if (!(message instanceof ConfigRequest)) {
            return null;
        }
        ConfigRequest configRequest = ConfigRequest.class.cast(message);

        q.a.b.c cXT = (q.a.b.c) context;

        ConfigSettings settings = cXT.g.a(ConfigSettings.class);
        MetaTagResolver metaTagResolver = cXT.g.a(MetaTagResolver.class);

        String json = null;
        Collection<Experiment> experiments = null;
        ExperimentConfig config = null;
        JSONObject jsonResponse = null;
        String requestId = null;
        long elapsedMillis = 0L;
        String changeIndex = null;

        try {
            // HTTP 304 means the server's copy is unchanged, so nothing is parsed and the else
            // branch only signals completion.
            if (configRequest.requestBody.responseCode != 304) {
                json = configRequest.requestBody.responseBody;
                // Building the JSONObject first makes a malformed body fail with JSONException
                // before any parsing or cache writing happens, and the first catch handles that
                // case.
                jsonResponse = new JSONObject(configRequest.requestBody.responseBody);
                if (settings.debug) {
                    jsonResponse.toString();
                }
                ExperimentParser parser = new ExperimentParser();
                // Both parsers receive the raw text and the MetaTagResolver; a null or empty
                // config skips all of the cache writes below.
                experiments= parser.parseExperiments(metaTagResolver, json, null);
                config = parser.parseConfig(metaTagResolver, json, null);
                requestId = configRequest.requestBody.requestId;
                elapsedMillis = configRequest.requestBody.elapsedMillis;
                String cacheFileName = configRequest.requestBody.cacheFileName;
                String cacheKey = configRequest.requestBody.cacheKey;
                // A forced mail refresh with no cached entry for its key writes and records a
                // non-empty config, then goes straight to DoneState. It skips the _ycupd
                // timestamp, the experiment merge, the change index and the onComplete callback.
                if (NetworkRequestType.MAIL_FORCE_REFRESH.equals(configRequest.type) && !CacheUtils.hasCachedEntry(cacheKey)) {
                    if (config != null && !config.isEmpty()) {
                        if (!StringUtils.isEmpty(cacheFileName)) {
                            CacheUtils.writeToFile(new i().i(config), cacheFileName);
                        }
                        CacheUtils.recordFetch(configRequest);
                    }
                    cXT.a(DoneState.class, configRequest);
                    return null;
                }
                // On a normal response the cache file is written only when a file name is set, but
                // the fetch is recorded whenever the config is non-empty.
                if (config != null && !config.isEmpty()) {
                    if (ConfigManager.analytics != null) {
                        ConfigManager.analytics.setValue("_ycupd", String.valueOf(System.currentTimeMillis()));
                    }
                    if (!StringUtils.isEmpty(cacheFileName)) {
                        CacheUtils.writeToFile(new i().i(config), cacheFileName);
                    }
                    CacheUtils.recordFetch(configRequest);
                }
                // optString yields an empty string when the key is missing, and the change-index
                // checks below treat that as no change.
                changeIndex = jsonResponse.optString("changeIndex");
            }else{
                // The 304 path opens and then closes a settings update, while the success path
                // below closes one and then reopens it.
                settings.beginUpdate();
                settings.endUpdate();
                if (CacheUtils.isCacheable(configRequest)) {

                    if (configRequest.callback != null) {

                        ConfigCallback callback = configRequest.callback;
                        ConfigManager.FetchCallback updateCallback = (ConfigManager.FetchCallback) callback;
                        updateCallback.onComplete();
                    }
                }
                cXT.a(DoneState.class, configRequest);
                return null;
            }
        } catch (JSONException ex) {
            // Invalid JSON is reported as NOT_VALID_JSON; the analytics detail is a fixed label,
            // while the callback receives the exception text.
            ConfigManagerError jsonError = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON,
                    ex.toString());
            ConfigManager.flush();
            if (ConfigManager.analytics != null) {
                Map<String, Object> extras = new HashMap<>();
                String errorMsg = "JSON Exception";
                extras.put("exp_det", errorMsg);
                ConfigManager.analytics.logTimedEvent(jsonError.b.mCode, System.currentTimeMillis()
                        - configRequest.timeout, extras);
            }
            if (CacheUtils.isCacheable(configRequest)) {
                if (configRequest.callback != null) {
                    ConfigCallback callback = configRequest.callback;
                    ConfigManager.FetchCallback updateCallback = (ConfigManager.FetchCallback) callback;
                    updateCallback.onError(jsonError);
                }
            }
            // Each failure path calls only beginUpdate, without the endUpdate that the success
            // path makes first.
            settings.beginUpdate();
            cXT.a(DoneState.class, configRequest);
            return null;
        } catch (IOException ex) {
            // IO failures get the IO category but otherwise follow the same steps as the JSON
            // failure.
            ConfigManagerError ioError = new ConfigManagerError(ConfigManagerError.Category.IO, ex.toString());
            ConfigManager.flush();
            if (ConfigManager.analytics != null) {
                Map<String, Object> extras = new HashMap<>();
                String errorMsg = "IO Exception";
                extras.put("exp_det", errorMsg);
                ConfigManager.analytics.logTimedEvent(ioError.b.mCode, System.currentTimeMillis()
                        - configRequest.timeout, extras);
            }
            if (CacheUtils.isCacheable(configRequest)) {
                if (configRequest.callback != null) {
                    ConfigCallback callback = configRequest.callback;
                    ConfigManager.FetchCallback updateCallback = (ConfigManager.FetchCallback) callback;
                    updateCallback.onError(ioError);
                }
            }
            settings.beginUpdate();
            cXT.a(DoneState.class, configRequest);
            return null;
        } catch (Exception ex) {
            ConfigManager.flush();
            ex.printStackTrace();
            // Any other exception is also classed as NOT_VALID_JSON, and this path logs no
            // analytics event.
            ConfigManagerError parseError = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON,
                    ex.toString());
            if (CacheUtils.isCacheable(configRequest) && configRequest.callback != null) {
                ((ConfigManager.FetchCallback) configRequest.callback).onError(parseError);
            }
            settings.beginUpdate();
            cXT.a(DoneState.class, configRequest);
            return null;
        }

        ExperimentCache cache = cXT.g.a(ExperimentCache.class);
        // Merging runs only for a non-empty config; a response with an empty config still updates
        // the change index and completes the callback.
        if (config != null && !config.isEmpty()) {
            if (experiments != null) {
                // Holding the cache's monitor adds the whole batch of experiments as one unit
                // relative to other code that locks the same ExperimentCache, such as the
                // change-index update below.
                synchronized (cache) {
                    if (settings.debug) {
                        cache.experiments.values().toString();
                        experiments.toString();
                        Set<PropertyKey> reqd = new HashSet<PropertyKey>();
                        synchronized (settings.requestedKeys) {
                            for (String k : settings.requestedKeys) {
                                reqd.add(PropertyKey.parse(k));
                            }
                        }
                        reqd.toString();
                        Set<PropertyKey> pending = new HashSet<PropertyKey>();
                        synchronized (settings.pendingKeys) {
                            for (String k : settings.pendingKeys) {
                                pending.add(PropertyKey.parse(k));
                            }
                        }
                        pending.toString();
                    }
                    for (Experiment exp : experiments) {
                        cache.add(exp);
                    }
                }

            }
            ConfigSnapshotHolder holder = cXT.g.a(ConfigSnapshotHolder.class);
            ConfigCache cCache = cXT.g.a(ConfigCache.class);
            // Null maps and lists are replaced with empty ones on the config itself before
            // ConfigCache.update, so the update never receives a null collection and the config
            // keeps the new instances.
            if (config.propertyValues == null) {
                config.propertyValues = new HashMap<>();
            }
            Map<PropertyKey, FeatureEntry> features = config.propertyValues;
            if (config.experimentsMetaInfo == null) {
                config.experimentsMetaInfo = new HashMap<>();
            }
            Map<String, String> metaInfo = config.experimentsMetaInfo;
            if (config.checkPoints == null) {
                config.checkPoints = new ArrayList<>();
            }
            List<String> checkPoints = config.checkPoints;
            cCache.update(features, metaInfo,
                    checkPoints, config.logString, false);

            ConfigOverrides overridesSnapshot = holder.latestSnapshot;
            if (overridesSnapshot != null) {
                // The loop stops at the first entry whose key is __OVERRIDE or __RESET_GUID,
                // compared without case. __OVERRIDE promotes the latest snapshot to current and
                // reports the pending keys, while __RESET_GUID clears ConfigManager.guidCache, so
                // at most one of the two happens per fetch.
                for (Map.Entry<PropertyKey, Object> entry : overridesSnapshot.values.entrySet()) {
                    if ("__OVERRIDE".equalsIgnoreCase(entry.getKey().key)) {
                        holder.currentSnapshot = overridesSnapshot;
                        if (ConfigManager.analytics != null) {
                            ConfigManager.analytics.setValue("_t", TextUtils.join(",", holder.getPendingKeys()));
                        }
                        break;
                    }
                    if ("__RESET_GUID".equalsIgnoreCase(entry.getKey().key)) {
                        ConfigManager.guidCache.clear();
                        break;
                    }
                }
            }
            AnalyticsTracker analytics = ConfigManager.analytics;
            if (analytics != null) {
                analytics.setTags(holder.getAllKeys());

                Map<String,Object> extras = new HashMap<>();
                extras.put("_Tnew", TextUtils.join(",", holder.getCurrentKeys()));

                // The request id and elapsed time are added only when a request id is present;
                // elapsedMillis is logged as a decimal string, so 420 becomes "420".
                if (!StringUtils.isEmpty(requestId)){
                    extras.put("_exprid",requestId);
                    extras.put("_exprt",new Long(elapsedMillis).toString());
                }
                // Code 0 marks a successful fetch in the same timed-event log where FetchingState
                // and the catch blocks record error codes.
                ConfigManager.analytics.logTimedEvent(0, System.currentTimeMillis() - configRequest.timeout,extras);
            }
        }

        // An empty or absent change index leaves both the cached index and the _ycupdidx value
        // untouched.
        if (changeIndex != null && !changeIndex.equals("")) {
            synchronized (cache) {
                String newIndex = changeIndex;
                cache.changeIndex = newIndex;
            }
        }
        if (ConfigManager.analytics != null && changeIndex != null && !changeIndex.equals("")) {
            ConfigManager.analytics.setValue("_ycupdidx", changeIndex);
        }

        // Success closes the current settings update and immediately opens a new one before the
        // callback fires.
        settings.endUpdate();
        settings.beginUpdate();
        if (CacheUtils.isCacheable(configRequest)) {

            if (configRequest.callback != null) {
                ConfigCallback callback = configRequest.callback;
                ConfigManager.FetchCallback updateCallback = (ConfigManager.FetchCallback) callback;
                updateCallback.onComplete();
            }
        }
        cXT.a(DoneState.class, configRequest);
        return null;
    }

    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }
}
