/*
 * Runs the startup config load on a background thread. It reads the cache named by the "latest"
 * tag in the stored yuid map and builds the manager's ExperimentManager. If a bucket-selection
 * cache file exists, it fetches experiments, merges them into the experiment cache and
 * re-serializes the cache's config. The resulting cache content and the device id go to
 * ConfigManager.applyConfig, and onLoadFinished runs in a finally block. The cache read, device
 * info, fetch and re-serialization each catch their own exceptions, so a failure there lets later
 * stages run with what they already have.
 */
package app.config.fetch;

import android.content.Context;
import android.os.Process;

import app.config.fetch.cache.CacheStorage;
import app.config.meta.MetaTagResolver;
import config.fetch.ConfigFetcher;
import config.fetch.FetcherFactory;
import app.util2.TextUtil;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class ConfigLoadTask implements Runnable {
    public final ConfigManager owner;

    public ConfigLoadTask(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        try {
            // A failure to lower the priority is ignored, because loading can proceed at the
            // default priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Exception ignored) {
        }
        boolean experimentsValid = false;
        String cacheContent = null;
        String latest = "";
        try {
            String defaultCache = "";

            JSONObject yuidMap = CacheStorage.readYuidMap();
            if (yuidMap == null) {
                yuidMap = new JSONObject();
            }
            latest = yuidMap.optString("latest");

            // With no "latest" tag the content is the empty string; otherwise CacheReader reads
            // the cache named by that tag.
            cacheContent = TextUtil.isEmpty(latest) ? defaultCache : new CacheReader().readCache(latest, owner.metaTagResolver);
        } catch (Exception e) {
            // On failure cacheContent stays null, and latest stays "" unless the failure came
            // after the tag was read.
            ConfigManager.reportError();
        }

        DeviceInfo deviceInfo = null;
        try {
            // On failure deviceInfo stays null, which later becomes an empty device id.
            deviceInfo = new DeviceInfo(owner.context);
        } catch (Exception e) {
            ConfigManager.reportError();
        }

        ConfigManager context = owner;
        Context mContext = context.context;
        ConfigSettings mSettings = context.settings;
        Environment mEnvironment = context.environment;
        List<ExperimentEntry> mExperiments = context.experiments;
        ExperimentCache mCache = context.cache;
        MetaTagResolver mMetaTagResolver = context.metaTagResolver;
        // The ExperimentManager is built on every load, whether or not experiments are fetched,
        // and is stored on the manager where later steps read it.
        context.experimentManager = new ExperimentManager(mContext, mSettings, mEnvironment, mExperiments, mCache, mMetaTagResolver);
        String cacheName;
        // Checked under the CacheStorage class lock, which ConfigRefreshTask also takes while
        // reading the yuid map and cache files.
        synchronized (CacheStorage.class) {
            cacheName = CacheStorage.getExperimentsPrefix() + "BUCKETSELECT";
            experimentsValid = CacheStorage.context.getFileStreamPath(cacheName).exists();
        }
        // Experiments are fetched only when the bucket-selection file exists; otherwise the cache
        // content read above goes straight to applyConfig and loaded is not set.
        if (experimentsValid) {
            ExperimentManager experimentManager = context.experimentManager;
            experimentManager.json = cacheContent;
            FetcherFactory fetcherFactory = context.fetcherFactory;
            String url = experimentManager.environment.getUrl(experimentManager.settings.debugLogging, experimentManager.context);
            Context context1 = experimentManager.context;
            List<ExperimentEntry> entries = experimentManager.experiments;
            ParameterProvider.ResponseType responseType = ParameterProvider.ResponseType.ALL;
            String bucket;
            synchronized (experimentManager.cache) {
                // Reads the bucket under the cache's monitor, the same lock that is held later
                // while fetched experiments are merged.
                bucket = experimentManager.cache.bucket;
            }

            ParameterProvider parameterProvider = new ParameterProvider(context1, entries, responseType, "", bucket, null, "", "");
            ConfigFetcher fetcher = fetcherFactory.createFetcher(url, parameterProvider);
            try {

                // The fetch runs synchronously on this thread, and its outcome is read afterwards
                // from the fetcher's error and responseBody fields.
                fetcher.run();

                ConfigManagerError error = fetcher.error;
                if (error != null) {
                    // A transport error only builds a message; the experiment cache is left
                    // unchanged and control continues to applyOverrides.
                    String message = "Transport error: " + error;
                } else {
                    String responseBody = fetcher.responseBody;
                    JSONObject json = new JSONObject(responseBody);
                    if (experimentManager.settings.debugLogging) {
                        json.toString();
                    }
                    JSONObject featureJson = json.optJSONObject("feature");
                    // If parsing yields null, neither the experiments nor featureJson are stored.
                    Collection<Experiment> experiments = new ExperimentParser().parseExperiments(experimentManager.metaTagResolver, fetcher.responseBody, null);
                    if (experiments != null) {
                        synchronized (experimentManager.cache) {
                            ExperimentCache experimentCache = experimentManager.cache;
                            synchronized (experimentCache) {
                                for (Experiment experiment : experiments) {
                                    // Each experiment is cached as a copy; when putExperiment
                                    // returns an earlier entry, the copy takes over its
                                    // savedState, so new definitions keep the state already saved.
                                    Experiment copy = new Experiment(experiment);
                                    Experiment previous = experimentCache.putExperiment(copy);
                                    if (previous != null) {
                                        copy.savedState = previous.savedState;
                                    }
                                }
                            }
                            experimentManager.cache.featureJson = featureJson;
                        }
                    }

                }
            } catch (Exception e) {

            }

            // Runs whether the fetch succeeded, reported an error or threw.
            context.experimentManager.applyOverrides();

            try {
                ExperimentParser parser = new ExperimentParser();
                String json = owner.cache.getJson().toString();
                ExperimentConfig experimentConfig = parser.parseConfig(owner.metaTagResolver, json, null);

                // Replaces the content read from disk with the cache's config reparsed and
                // serialized; if either step throws, the earlier cacheContent is kept.
                cacheContent = new h.g.c.i().i(experimentConfig);
            } catch (Exception e) {

            }
            // Set whenever this branch is reached, even if the fetch or serialization failed.
            ConfigManager.loaded = true;
        }

        String deviceId = (deviceInfo != null) ? deviceInfo.deviceId : "";

        try {
            ConfigManager.applyConfig(owner, deviceId, cacheContent, latest);
        } catch (Exception e) {
            ConfigManager.reportError();
        } finally {
            // Runs even when applyConfig throws.
            ConfigManager.onLoadFinished(owner);
        }
    }
}
