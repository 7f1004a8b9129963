/*
 * Sets up and drives configuration fetching. The constructor builds the request-queue components
 * and registers them with one RequestQueues instance. It reads the environment and saved filter
 * values from resources and preferences, starts a background load thread, and attaches a cookie
 * callback. performRequest builds a ConfigRequest whose callback posts listener notifications to
 * the main looper, then enqueues it. applyFetchedConfig merges parsed defaults into the fetched
 * properties and stores them under the cache's lock. getConfigWithPolicy blocks on readyLock until
 * markReady sets ready.
 */
package app.config.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import java.net.CookieManager;
import java.net.CookieStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config2.ResourceIds;
import lanmevia.analytics.AnalyticsTracker;
import app.config.fetch.analytics.DefaultAnalyticsTracker;
import app.config.meta.MetaTagResolver;
import config.fetch.FetcherFactory;
import app.config.fetch.state.StartingState;
import app.config.fetch.storage.DiskCache;
import app.util.StringUtils;
import app.cookie.CookieHelper;
import app.cookie.sync.CookieSessionProvider;
import app.core.util.StringChecks;
import app.startup.timing.StartupTimer;
import queue.events.EventBus;
import queue.requests.RequestQueue;
import queue.requests.RequestQueueImpl;
import queue.requests.RequestQueues;
import queue.requests.ServiceLocator;

public class ConfigManager extends app.config.ConfigManager {
    /**
     * Replaced by each performRequest call, so it holds only the most recently built request.
     */
    public ConfigRequest currentRequest;
    public FetcherFactory requestBuilder;

    /** The application context. */
    public Context context;
    /** Metadata about the configuration. */
    public ConfigSettings metadata;

    /**
     * Taken from the RequestQueues created in the constructor; the same instance supplies
     * requestQueue.
     */
    public EventBus bus;
    public RequestQueue requestQueue;

    /**
     * Name-value entries handed to both MetaTagResolver and every ParameterProvider; setOverride
     * appends to it without checking for duplicate keys.
     */
    public List<ConfigEntry> extraParams;
    /** The environment determined by {@code res/values}. */
    public Environment environment;
    /**
     * Built with extraParams and environment, and used as the resolver when applyFetchedConfig
     * parses defaults and experiment variants.
     */
    public MetaTagResolver configStore;
    /** Cache of experiment variants. */
    public ExperimentCache experimentCache;

    public ExperimentManager loader;
    /** The parameter holder used for serving Config objects. */
    public ConfigSnapshotHolder paramStore;
    /**
     * Wraps paramStore; applyFetchedConfig swaps its overrides under its lock and then commits the
     * merged entries.
     */
    public ConfigCache configUpdater;
    /**
     * Assigned as the constructor's last step.
     */
    public ConfigListener readyTask;
    /** Handler used to call ConfigListener callbacks. */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Listeners registered via addListener(). */
    public List<app.config.ConfigListener> listeners = new ArrayList<>();

    /**
     * Set by the first refresh call so that only one SETUP request is ever sent; nothing in this
     * class clears it.
     */
    public volatile boolean setupStarted = false;
    /** Signal that the configuration has been fetched, and can be used by a Config object. */
    public volatile boolean ready = false;

    public volatile boolean initialized = false;
    /**
     * Guarded by synchronizing on the list itself. ExperimentAssignedNotifier calls onStart on
     * each entry, and NotifyRunnable calls onComplete and then empties it.
     */
    public ArrayList<app.config.ConfigCallback> experimentListeners = new ArrayList<>();

    public static int updateCount;
    /** The number of recorded failures. */
    public static int failureCount;
    /** Monitor for the {@link #failureCount}. */
    public static final Object failureLock = new Object();

    /** Lock passed to the {@link Config} objects. */
    public static final Object sharedLock = new Object();
    public static final Object cacheLock = new Object();
    /** Monitor used to wait until the configuration is ready. */
    public static final Object readyLock = new Object();
    /**
     * When true, performRequest returns before building or enqueuing anything.
     */
    public static boolean fetchDisabled = false;

    /**
     * Static and replaced by every constructor call, so all instances share the tracker created
     * most recently.
     */
    public static AnalyticsTracker diagnostics;

    /**
     * Single thread, so PendingRefreshTask jobs queued by syncCookies run one at a time in
     * submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Name-value pairs used to override fetch parameters. */
    public Hashtable<String, String> filterValues = new Hashtable<>();
    public int fetchAttempts = 0;
    /**
     * Initialised before the constructor body runs, so the YConfigSDKinit timing covers the whole
     * body.
     */
    public long startTime = SystemClock.elapsedRealtime();
    /** The singleton instance. */
    public volatile static app.config.ConfigManager instance = null;

    //Used for cookie store sync
    public BCookieProvider cookieProvider;
    /** Cookie stores pending synchronization. */
    public static Map<String, CookieStore> cookieStores;

    static {
        new CookieManager().getCookieStore();
        // Concurrent map so it can be read from the executor thread; syncCookies schedules work
        // only when it is non-empty.
        cookieStores = new ConcurrentHashMap<>();
    }

    /**
     * The tracker is replaced before the null check, so a null context still resets diagnostics
     * before the exception is thrown.
     */
    public ConfigManager(final Context context) {
        diagnostics = new DefaultAnalyticsTracker();
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }

        // Only the application context is kept, never the caller's context.
        this.context = context.getApplicationContext();

        // Every component registered below goes into this one queue set.
        RequestQueues queues = RequestQueues.create(this.context, false);
        bus = queues.bus;

        (DiskCache.context = this.context).getPackageName();
        metadata = new ConfigSettings(this.context);
        queues.register(metadata);

        requestQueue = queues.queue;
        requestBuilder = new FetcherFactory(this.context);

        extraParams = new ArrayList<>();

        // The SDK name from resources is paired with a fixed version string and added only when
        // both are non-empty.
        String appIdKey = context.getString(ResourceIds.YCONFIG_SDK_NAME);
        String appIdValue = "6.8.0";
        if (!StringChecks.isEmpty(appIdKey) && !StringChecks.isEmpty(appIdValue)) {
            extraParams.add(new ConfigEntry(appIdKey, appIdValue));
        }

        // The match is case-insensitive, and anything unrecognised falls back to PRODUCTION. For
        // example, "staging" gives STAGING, while null or "qa" gives PRODUCTION.
        String envOverride = this.context.getString(ResourceIds.TRAFFIC_SPLITTER_ENV);
        environment = Environment.PRODUCTION;
        if (envOverride == null) {
            environment = Environment.PRODUCTION;
        } else if (envOverride.equalsIgnoreCase("PRODUCTION")) {
            environment = Environment.PRODUCTION;
        } else if (envOverride.equalsIgnoreCase("STAGING")) {
            environment = Environment.STAGING;
        } else if (envOverride.equalsIgnoreCase("DEV")) {
            environment = Environment.DEV;
        }
        // Must come after extraParams is filled and environment is chosen, because both are passed
        // in here.
        configStore = new MetaTagResolver(this.context, extraParams, environment);
        queues.register(configStore);

        experimentCache = new ExperimentCache();
        queues.register(experimentCache);

        paramStore = new ConfigSnapshotHolder();
        queues.register(paramStore);

        // Needs paramStore to exist already, since it wraps it.
        configUpdater = new ConfigCache(paramStore);
        queues.register(configUpdater);

        // Raw Hashtable: preference values of any type are copied as they are, even though
        // filterValues is declared with String values.
        Hashtable filters = new Hashtable<>();
        SharedPreferences prefs = this.context.getSharedPreferences("YCONFIG_FILTER", 0);
        Map<String, ?> keys = prefs.getAll();
        if (keys != null) {
            for(Map.Entry<String,?> entry : keys.entrySet()){
                filters.put(entry.getKey(), entry.getValue());
            }
        }

        filterValues = filters;

        // Started after every component exists so the task can use them; the constructor does not
        // wait for it.
        ConfigLoadTask task = new ConfigLoadTask(this);
        new Thread(task, "YInitYConfigSDK").start();

        long ms = System.currentTimeMillis();
        // Records the wall-clock construction time in milliseconds.
        diagnostics.setValue("_ycinit", String.valueOf(ms));

        //CookieSync Changes
        cookieProvider = CookieHelper.getProvider(context);
        // The cast assumes CookieHelper returns a CookieSessionProvider; any other type throws
        // ClassCastException here.
        BCookieCallback callback = new BCookieCallback(this);
        ((CookieSessionProvider)cookieProvider).setCallback(callback);
        long elapsedTime = SystemClock.elapsedRealtime() - this.startTime;
        StartupTimer.recordTiming("YConfigSDKinit", elapsedTime);
        readyTask = new ConfigListenerAdapter(this);
    }

    /**
     * Sends the configuration request.
     * @param type The kind of request to perform e.g. setup or refresh.
     * @param cookie The cookie to include in the request.
     * @param store The CookieStore associated with the cookie.
     * @param listener The listener for any messages published by the request.
     */
    public final void performRequest(NetworkRequestType type, String cookie, CookieStore store, ConfigListener listener) {
        if (fetchDisabled) {
            return;
        }
        // Any type other than SETUP, including null, is handled as a refresh by the callbacks
        // below.
        boolean isRefresh = !NetworkRequestType.SETUP.equals(type);

        currentRequest = new ConfigRequest();
        String url = environment.getUrl(metadata.verbose, context);
        String configVersion;
        // Read under the experimentCache monitor, which is the same monitor addExperiment
        // synchronizes on; without a cache the version sent is "0".
        if (experimentCache == null) {
            configVersion = "0";
        } else {
            synchronized (experimentCache) {
                configVersion = experimentCache.configVersion;
            }
        }
        ParameterProvider provider;
        provider = new ParameterProvider(this.context, extraParams, "", configVersion, filterValues,
                "", "", store, cookie, type);
        currentRequest.requestBody = requestBuilder.createFetcher(url, provider);
        currentRequest.type = type;
        currentRequest.listener = listener;
        // Listener work is posted to mainHandler, so listeners run on the main looper whatever
        // thread invokes this callback.
        currentRequest.callback = new ConfigCallback() {
            @Override
            public void onError(ConfigManagerError error) {
                if (metadata.verbose) {
                    String message = "Error occured while fetching:" + error;
                }
                // A setup failure only calls onError on registered listeners; a refresh failure
                // also posts ErrorNotifier.
                if (!isRefresh) {
                    mainHandler.post(new ErrorNotifier2(ConfigManager.this, error));
                } else {
                    mainHandler.post(new ErrorNotifier2(ConfigManager.this, error));
                    mainHandler.post(new ErrorNotifier(ConfigManager.this, error));
                }
            }
            @Override
            public void onSuccess() {
                boolean v  = metadata.verbose;
                // Both paths record lastFetch. Only a refresh also posts
                // ExperimentAssignedNotifier, which calls onStart on experimentListeners.
                if (!isRefresh) {
                    saveLastFetch(ConfigManager.this);
                } else {
                    saveLastFetch(ConfigManager.this);
                    SharedPreferences prefs = metadata.prefs;
                    long ms = System.currentTimeMillis();
                    if (prefs != null) {
                        prefs.edit().putLong("lastFetch", ms).apply();
                    }
                    mainHandler.post(new ExperimentAssignedNotifier(ConfigManager.this));
                }
            }
        };
        ((RequestQueueImpl)requestQueue).enqueue(null, ((ServiceLocator)((RequestQueueImpl)requestQueue).registry).get(StartingState.class), currentRequest,null);
    }

    /**
     * Does nothing while no cookie stores are pending; otherwise the sync runs on the
     * single-thread executor.
     */
    public static void syncCookies(ConfigManager manager) {
        if (cookieStores.size() > 0) {
            manager.executor.execute(new PendingRefreshTask(manager));
        }
    }

    /**
     * Stores the current wall-clock time under "lastFetch" with apply(), which writes
     * asynchronously; it is skipped when no preferences exist.
     */
    public static void saveLastFetch(ConfigManager manager) {
        ConfigSettings settings = manager.metadata;
        long ms = System.currentTimeMillis();
        SharedPreferences prefs = settings.prefs;
        if (prefs != null) {
            prefs.edit().putLong("lastFetch", ms).apply();
        }
    }

    /**
     * configScope supplies the defaults, json is the fetched payload, and merge2Scope names the
     * disk cache deleted if the payload cannot be parsed.
     */
    public static void applyFetchedConfig(final ConfigManager manager, String configScope, String json, String merge2Scope) {
        ExperimentParser parser = new ExperimentParser();
        StringBuilder sb = new StringBuilder();
        Map<PropertyKey,Object> defaultElements = null;
        try {
            // Defaults come from the feature section; the experiments section's "default" variant
            // parameters are then layered over them.
            defaultElements = parser.parseFeatures(manager.configStore, configScope, null);
            MetaTagResolver resolver = manager.configStore;
            HashMap experimentDefaults = new HashMap<>();
            if (configScope != null && configScope.length() != 0) {
                Map<String, Object> experiments = parser.parseSection(configScope, "experiments", null);
                if (experiments != null && experiments.size() != 0) {
                    experimentDefaults.putAll(parser.buildExperimentParams(resolver, "default", experiments).params);
                }
            }
            // If any default parsing step throws, including a null defaultElements here, the
            // failure is counted and the merge below may have no defaults.
            defaultElements.putAll(experimentDefaults);
        } catch (Exception e) {
            recordFailure();
        }
        HashMap<PropertyKey, FeatureEntry> elements = new HashMap<>();
        HashMap<String, String> experimentProps = new HashMap<>();
        List<Long> pageViewIds = new ArrayList<>();
        String logString = "";
        try {

            Object parsed = new h.g.c.i().d(json, ConfigPayload.class);
            // The parsed object is cast to ConfigPayload; a null result leaves elements empty.
            ConfigPayload result = (ConfigPayload) Predicates.Y1(ConfigPayload.class).cast(parsed);
            // The parser could give an object with null fields if the response JSON is wrong, so protect against that
            if (result != null) {
                // Missing fields are replaced with empty values so the assignments below never see
                // null.
                if (result.propertyValues == null) {
                    result.propertyValues = new HashMap<>();
                }
                elements = parser.parseProperties(result.propertyValues);
                experimentProps = result.getExperimentsMetaInfo();

                if (result.checkPoints == null) {
                    result.checkPoints = new ArrayList<>();
                }
                pageViewIds = result.checkPoints;
                if (result.logString == null) {
                    result.logString = "";
                }
                logString = result.logString;
            }
        } catch (Exception error) {
            recordFailure();
            manager.resetCache(merge2Scope);
            if (diagnostics != null) {
                ConfigManagerError.Category category = ConfigManagerError.Category.NOT_VALID_JSON;
                String message = error.toString();
                HashMap<String, Object> details = new HashMap<>();
                details.put("exp_det", "Cache file will be replaced with empty file");
                diagnostics.logEvent(category.mCode, details);
            }
        }
        // Merge default properties with server provided properties
        if (defaultElements != null) {
            final Set<Map.Entry<PropertyKey,Object>> entries = defaultElements.entrySet();
            for (final Map.Entry<PropertyKey,Object> entry : entries) {
                final PropertyKey key = entry.getKey();
                final Object value = entry.getValue();
                // A fetched value wins, and a default only fills keys that are absent or whose
                // fetched value is null. Example: defaults {a:1, b:2, c:3} and fetched {a:5,
                // b:null} give a=5, b=2 (b keeps its other fields) and a new entry c=3.
                if (elements.containsKey(key)) {
                    final FeatureEntry elem = elements.get(key);
                    if (elem.featureValue == null) {
                        elem.featureValue = value;
                    }
                } else {
                    final FeatureEntry featureElem = new FeatureEntry();
                    featureElem.featureValue = value;
                    elements.put(key, featureElem);
                }
           }
        }
        ConfigCache updater = manager.configUpdater;
        HashMap<PropertyKey, Object> values = new HashMap<>();
        // Each entry is reduced to its resolved value, and null keys are dropped.
        for (Map.Entry<PropertyKey, FeatureEntry> entry : elements.entrySet()) {
            PropertyKey key = entry.getKey();
            Object value = entry.getValue().resolveValue();
            if (key != null) {
                values.put(key, value);
            }
        }
        // The overrides are swapped as one object under the updater's lock so readers never see a
        // half-built set.
        synchronized (updater.lock) {
            updater.store.overrides = new ConfigOverrides(values, experimentProps, logString);
        }
        manager.configUpdater.commit(elements, experimentProps, pageViewIds, logString, true);
        // Reports the pending keys as a comma-separated list.
        diagnostics.setValue("_t", TextUtils.join(",",manager.paramStore.getPendingKeys()));
        diagnostics.setTags(manager.paramStore.getAllKeys());
        if (sb.length() > 0) {
            diagnostics.setValue("_ycidx", sb.toString());
        }
    }

    /**
     * Setting the flag and calling notifyAll under readyLock wakes every thread blocked in
     * getConfigWithPolicy.
     */
    public static void markReady(ConfigManager manager) {
        synchronized(readyLock) {
            manager.ready = true;
            readyLock.notifyAll();
        }
    }

    /**
     * Shared by all instances; the lock keeps concurrent increments from being lost.
     */
    public static void recordFailure() {
        synchronized (failureLock) {
            failureCount++;
        }
    }

    //Public Methods
    @Override
    public Config getConfig() {
        // Uses the package name as the scope and blocks until the configuration is ready.
        return getConfigFor(context.getPackageName());
    }

    @Override
    public Config getConfigWithPolicy(String scope, Config.CachePolicy policy) {
        // Interrupts are swallowed and the wait loops again, so a call made before markReady
        // blocks the calling thread, including the main thread, until ready is set.
        synchronized(ConfigManager.readyLock) {
            while (!ready) {
                try {
                    ConfigManager.readyLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Returns a new Config on each call, all sharing sharedLock and paramStore.
        return new Config(context, scope, ConfigManager.sharedLock, paramStore);
    }

    @Override
    public app.config.ConfigManager setOverride(String key, String value) {
        // Ignored when the key or value is empty. An existing entry with the same key is not
        // replaced; a second one is appended.
        if (!StringChecks.isEmpty(key) && !StringChecks.isEmpty(value)) {
            extraParams.add(new ConfigEntry(key, value));
        }
        return this;
    }

    @Override
    public void addListener(app.config.ConfigListener listener) {
        // Null is ignored, and a listener already present by identity is not added twice.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                app.config.ConfigListener entry = listeners.get(i);
                if (entry == listener) {
                    return;
                }
            }
            listeners.add(listener);
        }
    }

    @Override
    public void refresh() {
        // Does nothing when fetching is disabled; otherwise only the first call sends a SETUP
        // request, with an empty cookie, no store and no listener.
        if (!metadata.enabled) {
            return;
        }
        if (setupStarted) {
            boolean v = metadata.verbose;
            return;
        }
        setupStarted = true;
        boolean v = metadata.verbose;
        performRequest(NetworkRequestType.SETUP, "", null, null);
    }

    @Override
    public void removeListener(final app.config.ConfigListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first entry identical to the argument.
        synchronized (listeners) {
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                if (listeners.get(i) == listener) {
                    listeners.remove(i);
                    break;
                }
            }
        }
    }

    public Config getConfigFor(String scope) {
        return getConfigWithPolicy(scope, null);
    }

    /**
     * Resets both index values to "0". The file is deleted only for a non-empty saveDir, while
     * defaults are always cleared; any exception only increments the failure count.
     */
    public final void resetCache(final String saveDir) {
        try {
            if (diagnostics != null) {
                diagnostics.setValue("_ycupdidx", "0");
                diagnostics.setValue("_ycidx", "0");
            }
            // Deletion runs under the DiskCache class monitor so it cannot overlap other code
            // locking on that class.
            synchronized (DiskCache.class) {
                if (!StringUtils.isEmpty(saveDir)) {
                    DiskCache.deleteFile(DiskCache.getV2Prefix() + saveDir);
                }
            }
            DiskCache.clearDefaults();
        } catch (Exception e) {
            recordFailure();
        }
    }
}
