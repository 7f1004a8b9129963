/*
 * Loads experiment configuration from a local cache and bundled defaults, keeps it fresh from the
 * network, and serves it as Config objects. Construction registers the metadata, processor,
 * experiments and snapshot holder in a Registry, then starts a background thread that merges
 * cached values over defaults into the current snapshot and signals that parsing is complete;
 * getDomainConfig blocks until that signal. Fetches start from setup (on the first foreground
 * activity) or from a force refresh, and are handed as a FetchCommand to the scheduler's Starting
 * state. Their callbacks are posted to registered listeners on the main thread. When a bucket
 * selection file exists, opt-in mode is on and every network fetch is skipped.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import app.config.fetch.ConfigOverrides;
import app.config.fetch.ConfigSnapshotHolder;
import app.config2.ConfigListener;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.analytics.FlurryAnalytics;
import com.yahoo.android.yconfig.internal.analytics.SnoopyAnalytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.state.Starting;
import com.yahoo.android.yconfig.internal.transport.HttpTransport;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.mobile.client.share.util.Util;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gardarel.stateside.rt.AndroidScheduler;
import gardarel.stateside.rt.Registry;

import org.json.JSONObject;

public class ConfigManagerImpl extends ConfigManager {
    private static final String SHARED_PREFERENCE_CUSTOM_FILTER = "YCONFIG_FILTER";

    /**
     * Monitor for the parse-complete handshake: the setup thread notifies it and getDomainConfig
     * waits on it while mParsingComplete is false.
     */
    private static final Object sParsingLock = new Object();
    /**
     * Handed to every Config; notifySetupFinished wakes any thread waiting on it after a fetch
     * finishes.
     */
    private static final Object sSetupLock = new Object();
    private static final Object sNetworkComCounterLock = new Object();
    private static final Object sErrorCounterLock = new Object();
    /**
     * Both counters are static, so they are shared by every instance. They are incremented under
     * their own locks but read without one.
     */
    private static int sNetworkComCounter = 0;
    private static int sErrorCounter = 0;
    /**
     * Set by the setup thread when the bucket selection file exists. While it is true,
     * startNetworkRequest returns at once and forceRefresh answers its listener directly.
     */
    private static boolean sIsOptedIn = false;

    private Context mAppContext;
    private List<ConfigListener> mListeners;
    /**
     * Bound to the main looper, so every listener callback posted through it runs on the UI thread
     * whatever thread the fetch finished on.
     */
    private final Handler mHandler;
    private volatile boolean mIsSetupRunning;
    private volatile boolean mParsingComplete;
    private volatile boolean mIsSetupFinished;
    /**
     * Number of started but not yet stopped activities; only the change from 0 to 1 triggers
     * setup.
     */
    private int mForegroundCount;
    private ArrayList<ConfigManagerForceFetchListener> mForceRefreshListeners;
    private ExecutorService mExecutor;
    /**
     * Custom filters in memory, loaded from and written through to the YCONFIG_FILTER preferences.
     * A ParameterProvider gets the table each time a fetch is built.
     */
    private Hashtable<String, String> mFilterData;


    private ConfigMeta mMeta;
    private AndroidScheduler mScheduler;
    private FetchCommand mFetchCommand;
    private TransportFactory mTransportFactory;
    private Environment mEnvironment;
    private List<SdkInfo> mSdkInfos;
    private FeatureMetaTagProcessor mProcessor;
    /**
     * Holds currentSnapshot, built at startup from cache and defaults, and latestSnapshot, set by
     * forceRefresh from a per-user cache.
     */
    private ConfigSnapshotHolder mSnapShots;
    private String mCacheFileName;
    private Experiments mExperiments;
    /**
     * Static and replaced by every constructor call, so the most recently built instance decides
     * which analytics logger all static callers see.
     */
    private static Analytics sEventsLogger;
    private static volatile ConfigManager sConfigManager;
    /**
     * Process-wide cookie store filled by setCookies; forceRefresh reads the Y cookie from it to
     * find the per-user cache.
     */
    private static CookieStore sCookieStore = new CookieManager().getCookieStore();
    private ExperimentsManager mExperimentsManager;

    /**
     * A JSON object with an empty experiments map, parsed when the cached payload is not valid
     * JSON.
     */
    private static final String RECOVERED_JSON_PAYLOAD="{ \"experiments\" : {} }";

    /**
     * Uses the default analytics logger. configManagerSetup must run last, because it relies on
     * the handler, lists, executor and logger set above.
     */
    public ConfigManagerImpl(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mListeners = new ArrayList<ConfigListener>();
        mIsSetupRunning = false;
        mParsingComplete = false;
        mIsSetupFinished = false;
        mForegroundCount = 0;
        mForceRefreshListeners = new ArrayList<ConfigManagerForceFetchListener>();
        mExecutor = Executors.newSingleThreadExecutor();
        mFilterData = new Hashtable<String, String>();
        //Analytics
        sEventsLogger = new SnoopyAnalytics();
        // config manager setup
        configManagerSetup(context);
    }

    /**
     * Same as the one-argument constructor, except that isFlurry chooses between the two analytics
     * loggers.
     */
    public ConfigManagerImpl(Context context, boolean isFlurry) {
        mHandler = new Handler(Looper.getMainLooper());
        mListeners = new ArrayList<ConfigListener>();
        mIsSetupRunning = false;
        mParsingComplete = false;
        mIsSetupFinished = false;
        mForegroundCount = 0;
        mForceRefreshListeners = new ArrayList<ConfigManagerForceFetchListener>();
        mExecutor = Executors.newSingleThreadExecutor();
        mFilterData = new Hashtable<String, String>();
        //Analytics
        sEventsLogger = isFlurry ? new FlurryAnalytics() : new SnoopyAnalytics();
        // config manager setup
        configManagerSetup(context);
    }

    /**
     * Double-checked lazy singleton; sConfigManager is volatile, so the second null check inside
     * the class lock makes sure only one instance is built.
     */
    public static ConfigManager getInstance(Context context) {
        if (sConfigManager == null) {
            synchronized (ConfigManager.class) {
                if (sConfigManager == null) {
                    sConfigManager = new ConfigManagerImpl(context);
                }
            }
        }
        return sConfigManager;
    }

    /**
     * Once an instance exists, it is returned as is and isFlurry has no effect; only
     * resetSingleton allows a new choice.
     */
    public static ConfigManager getInstance(Context context, boolean isFlurry) {
        if (sConfigManager == null) {
            synchronized (ConfigManager.class) {
                if (sConfigManager == null) {
                    sConfigManager = new ConfigManagerImpl(context, isFlurry);
                }
            }
        }
        return sConfigManager;
    }

    public static int getNetworkComCounter() {
        return sNetworkComCounter;
    }

    public static int getErrorCounter() {
        return sErrorCounter;
    }

    public static void increaseNetworkComCounter() {
        synchronized (sNetworkComCounterLock) {
            sNetworkComCounter++;
        }
    }

    public static void increaseErrorCounter() {
        synchronized (sErrorCounterLock) {
            sErrorCounter++;
        }
    }

    public static Analytics getAnalytics() {
        return sEventsLogger;
    }

    public static boolean getOptInStatus() {
        return sIsOptedIn;
    }

    /**
     * Synchronous part: resolves the application context, registers components in the Registry,
     * reads SDK info, environment and saved filters. The slow cache and default parsing runs on a
     * separate thread, so the constructor returns before the snapshot is ready.
     */
    private void configManagerSetup(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }
        // The application context is kept instead of the caller's context, so the singleton does
        // not hold on to an activity.
        mAppContext = context.getApplicationContext();
        Registry registry = Registry.init(mAppContext, false);
        IOUtils.init(mAppContext);
        mCacheFileName = mAppContext.getPackageName() + ".experiments";
        mMeta = new ConfigMeta(mAppContext);
        registry.register(mMeta);

        mScheduler = registry.getScheduler();
        mTransportFactory = new TransportFactory(mAppContext);
        mSdkInfos = new ArrayList<SdkInfo>();
        final String sdkName = context.getString(R.string.YCONFIG_SDK_NAME);
        final String sdkVersion = context.getString(R.string.YCONFIG_SDK_VERSION);
        // The bundled SDK is recorded only when both the name and the version resources are
        // non-empty.
        if (!Util.isEmpty(sdkName) && !Util.isEmpty(sdkVersion)) {
            mSdkInfos.add(new SdkInfo(sdkName, sdkVersion));
        }

        // Must come before the FeatureMetaTagProcessor is built, because the processor is given
        // mEnvironment.
        initEnvironment();
        mProcessor = new FeatureMetaTagProcessor(mAppContext, mSdkInfos, mEnvironment);
        registry.register(mProcessor);

        mExperiments = new Experiments();
        registry.register(mExperiments);

        mSnapShots = new ConfigSnapshotHolder();
        registry.register(mSnapShots);

        // Retreive filter values
        mFilterData = retrieveFilterData();

        final Runnable setupCM = new Runnable () {
            @Override
            public void run() {
                try {
                    // Lowering the priority is best effort; a failure here must not stop the
                    // parse.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception e) {
                    // do nothing
                }

                String cacheInfo = null;
                try {
                    // The latest ETag is read from the YUID mapping; a missing mapping or an empty
                    // ETag leaves cacheInfo as an empty string, so no cached experiments are read.
                    // A read error leaves cacheInfo null and only bumps the error counter.
                    final JSONObject yuidmapping = IOUtils.readYUIDMapping();
                    final String etag = (yuidmapping == null ? new JSONObject() : yuidmapping).optString("latest");

                    cacheInfo = Util.isEmpty(etag) ?

                            "" :
                            IOUtils.readCachedExpByEtag(etag);
                } catch (Exception e) {
                    increaseErrorCounter();
                }
                DefaultConfigManager dcm = null;
                try {
                    // parse default configuration
                    dcm = new DefaultConfigManager(mAppContext);
                } catch (Exception e) {
                    increaseErrorCounter();
                }
                // Created here on the setup thread, so getExperiments returns null and
                // selectVariant does nothing until this line has run.
                mExperimentsManager = new ExperimentsManager(mAppContext, mMeta, mEnvironment, mSdkInfos, mExperiments, mProcessor);

                final boolean optIn = IOUtils.doesBucketSlectionFileExist();
                // In opt-in mode the normal cache is handed to the manager as the original, and
                // the snapshot is built from the optin entry instead. If reading that entry fails,
                // the normal cache is kept.
                if (optIn) {
                    mExperimentsManager.setOriginalCache(cacheInfo);
                    optInSetup();
                    try {
                        cacheInfo = IOUtils.readCachedExpByEtag("optin");
                    } catch (Exception e) {

                    }
                    sIsOptedIn = true;
                }

                try {
                    // A failed defaults parse leaves dcm null, and the exception that follows is
                    // caught here like any other. The finally block always marks parsing complete,
                    // so threads blocked in getDomainConfig cannot wait forever.
                    prepareForOriginalSnapShot(dcm.getDefaultPayload(),cacheInfo);
                } catch (Exception e) {
                    increaseErrorCounter();
                } finally {
                    // worst case scenario. continue ConfigManager initialization
                    notifyParsingComplete();
                }
            }

        };

        Thread thread = new Thread(setupCM, "YInitYConfigSDK");
        thread.start();
        // Records the startup time in milliseconds as a batch parameter on every analytics event.
        sEventsLogger.setBatchParams("_ycinit", String.valueOf(System.currentTimeMillis()));
        // refresh the B cookie
        BCookieProviderFactory.getDefault(context).refresh(new BCookieProvider.CompletionCallback() {
            @Override
            public void onCompleted(int i, BCookieProvider bCookieProvider) {

            }
        });
    }

    /**
     * Builds the current snapshot by parsing cached values and defaults, then laying the cached
     * values over the defaults. For example, defaults A=1, B=2 and cache A=5 give A=5, B=2. A
     * parse failure on either side counts as an empty map, so the snapshot always exists.
     */
    private void prepareForOriginalSnapShot(String defaultPayload, String cacheInfo) {
        HashMap<PropertyKey, Object> currentValues = null;
        HashMap<PropertyKey, Object> defaultValues = null;
        HashMap<String, String> varMetaInfo = new HashMap<String, String>();
        Parser parser = new Parser();
        // Filled by the parser with the change index chain of the cached payload, and reported as
        // _ycidx only when it is non-empty.
        StringBuilder chain = new StringBuilder();

        try {
            currentValues = parser.parseJSONPayload(mProcessor, cacheInfo, chain,varMetaInfo);
        } catch (Exception e) {
            increaseErrorCounter();

                // For an invalid cache, the change indexes are reset and a NOT_VALID_JSON
                // bad-cache event is logged; currentValues stays null and becomes empty below.
                recoverFromBadJsonFile();
                if(this.getAnalytics() != null) {
                    ConfigManagerError error = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(Analytics.PARAM_DETAIL, "Cache file will be replaced with empty file");
                    getAnalytics().logBadCacheEvent(error.getCode(), map);
                }
        }

        try {
            defaultValues = parser.parseJSONPayload(mProcessor, defaultPayload, null, new HashMap<String, String>());
            // Defaults come from two parses of the same payload: plain values first, then default
            // experiments, which win on equal keys.
            defaultValues.putAll(parser.parseDefaultExps(mProcessor, defaultPayload, null));
        } catch (Exception e) {
            increaseErrorCounter();
        }

        if (currentValues == null) {
            currentValues = new HashMap<PropertyKey, Object>();
        }
        if (defaultValues == null) {
            defaultValues = new HashMap<PropertyKey, Object>();
        }
        // Order matters: putAll into defaultValues lets cached entries replace default ones, not
        // the other way round.
        defaultValues.putAll(currentValues);
        ConfigOverrides originalSnapshot = new ConfigOverrides(defaultValues, varMetaInfo, null);
        mSnapShots.currentSnapshot = originalSnapshot;
        // The distinct filter values of the snapshot are reported as a comma-joined _t parameter,
        // so duplicates across keys appear once.
        HashSet<String> test = new HashSet<String>();
        if (originalSnapshot.filters != null) {
            test.addAll(originalSnapshot.filters.values());
        }
        sEventsLogger.setBatchParams("_t", TextUtils.join(",", test));
        sEventsLogger.setTestBatchParams(mSnapShots.getAllKeys());
        if (chain.length() > 0) {
            sEventsLogger.setBatchParams("_ycidx", chain.toString());
        }
    }

    /**
     * Resets both reported change indexes to "0", so analytics does not keep sending the index of
     * a payload that could not be parsed.
     */
    private void recoverFromBadJsonFile()
    {
        try
        {
            new JSONObject(RECOVERED_JSON_PAYLOAD);
            if(this.getAnalytics()!=null)
            {
                // reset the update index to "0"
                this.getAnalytics().setBatchParams("_ycupdidx", "0");
                // reset the index to "0"
                this.getAnalytics().setBatchParams("_ycidx", "0");
            }
        }catch (Exception e){
            increaseErrorCounter();
        }
    }

    /**
     * The flag is set while the lock is held and before notifyAll, so a waiter that checks it
     * under the same lock cannot miss the wake-up.
     */
    private void notifyParsingComplete() {
        synchronized (sParsingLock) {
            mParsingComplete = true;
            sParsingLock.notifyAll();
        }
    }

    private void notifySetupFinished() {
        synchronized (sSetupLock) {
            sSetupLock.notifyAll();
        }
    }

    @Override
    public void setup() {
        if (!mMeta.isExperimentationEnabled()) {
            mMeta.isDebug();
            return;
        } else if (mIsSetupRunning) {
            mMeta.isDebug();
            return;
        }
        mIsSetupRunning = true;
        mMeta.isDebug();

        startNetworkRequest(false, null);
    }

    /**
     * The listener argument is not stored; force-fetch callbacks go to mForceRefreshListeners.
     * Each call builds a new transport with the current URL, SDK list, device ID, latest change
     * index and filter data, so changes to these take effect on the next fetch.
     */
    private void startNetworkRequest(final boolean isForceFetch, final ConfigManagerForceFetchListener listener) {
        if(getOptInStatus()) return;

        mFetchCommand = new FetchCommand();
        mFetchCommand.fetcher = mTransportFactory.createTransport(
                mEnvironment.getUrl(mMeta.isDebug(), mAppContext),
                new ParameterProvider(mAppContext, mSdkInfos, sEventsLogger.getDeviceID(),getLatestChangeIndex(), mFilterData));
        mFetchCommand.isForceFetch = isForceFetch;
        mFetchCommand.listener = new FetchListener() {

            @Override
            public void onSuccess() {
                mMeta.isDebug();

                // A force fetch runs the normal listener handlers as well as the force ones, so
                // ConfigListeners hear about every fetch.
                if (!isForceFetch) {
                    handleFetchSuccess();
                } else {
                    handleFetchSuccess();
                    handleForceFetchSuccess();
                }
            }

            @Override
            public void onFinished() {
                mMeta.isDebug();

                if (!isForceFetch) {
                    handleFetchFinish();
                } else {
                    handleFetchFinish();
                    handleForceFetchFinish();
                }
                // Called after both finish handlers for normal and force fetches alike; onError
                // does not call it.
                notifySetupFinished();
            }

            @Override
            public void onError(ConfigManagerError error) {
                if (mMeta.isDebug()) {
                    new StringBuilder("Error occured while fetching:").append(error);
                }
                if (!isForceFetch) {
                    handleFetchError(error);
                } else {
                    handleFetchError(error);
                    handleForceFetchError(error);
                }
            }

        };
        // deliver fetch command to Starting state
        mScheduler.setStateDeliverCommand(Starting.class, mFetchCommand, null);
    }

    /**
     * Stores the success time in the metadata, then tells every ConfigListener on the main thread.
     */
    private void handleFetchSuccess() {
        mMeta.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (mListeners) {
                    // The loop runs over a copy, so a listener may unregister itself during the
                    // callback without breaking the iteration.
                    for (ConfigListener listener : new ArrayList<ConfigListener>(mListeners)) {
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    private void handleFetchFinish() {
        // Clearing mIsSetupRunning lets the next setup call start a new fetch; mIsSetupFinished
        // stays true from the first finished fetch on.
        mIsSetupFinished = true;
        mIsSetupRunning = false;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (mListeners) {
                    for (ConfigListener listener : new ArrayList<ConfigListener>(mListeners)) {
                        listener.onUpdate();
                    }
                }
            }
        });
    }

    private void handleFetchError(final ConfigManagerError error) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (mListeners) {
                    for (ConfigListener listener : new ArrayList<ConfigListener>(mListeners)) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    /**
     * Also records the fetch time, so a force fetch stores it twice, once here and once in
     * handleFetchSuccess.
     */
    private void handleForceFetchSuccess() {
        mMeta.recordTimeOfLastSuccessfulFetch(System.currentTimeMillis());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mForceRefreshListeners) {
                    for (ConfigManagerForceFetchListener listener : mForceRefreshListeners) {
                        listener.onForceFetchSuccess();
                    }
                }
            }
        });
    }

    /**
     * The only place the pending force listeners are dropped: after each is told the fetch
     * finished, the list is cleared so the next forceRefresh starts a new fetch.
     */
    private void handleForceFetchFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mForceRefreshListeners) {
                    for (ConfigManagerForceFetchListener listener : mForceRefreshListeners) {
                        listener.onForceFetchFinished();
                    }
                    mForceRefreshListeners.clear();
                }
            }
        });
    }

    /**
     * The listeners stay queued after an error and get their finished callback from
     * handleForceFetchFinish.
     */
    private void handleForceFetchError(final ConfigManagerError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mForceRefreshListeners) {
                    for (ConfigManagerForceFetchListener listener : mForceRefreshListeners) {
                        listener.onForceFetchError(error);
                    }
                }
            }
        });
    }

    /**
     * Preferences file per domain, named package name plus "_yconfig_preferences_" plus domain,
     * for example com.example.app_yconfig_preferences_news.
     */
    SharedPreferences getSharedPreferencesForDomain(String domain) {
        return mAppContext.getSharedPreferences(mAppContext.getPackageName() + "_yconfig_preferences_" + domain,
                Context.MODE_PRIVATE);
    }

    @Override
    public Config getAppConfig() {
        // The app's own configuration is the domain named after its package.
        return getDomainConfig(mAppContext.getPackageName());
    }

    @Override
    public Config getAppConfig(Config.CachePolicy cp) {
        return getDomainConfig(mAppContext.getPackageName(), cp);
    }

    @Override
    public Config getDomainConfig(String domain) {
        return getDomainConfig(domain, null);
    }

    @Override
    public Config getDomainConfig(String domain, Config.CachePolicy cp) {
        synchronized (sParsingLock) {
            while (!mParsingComplete) {
                try {
                    sParsingLock.wait();
                } catch (InterruptedException e) {
                    // nothing to do
                }
            }
        }
        //TODO HANDLE CP
        return new Config(mAppContext, domain, sSetupLock, mSnapShots);
    }

    /**
     * Ignores null and any listener already in the list, compared by identity, so each listener
     * gets one callback per event.
     */
    @Override
    public void registerListener(ConfigListener listener) {
        // don't allow null listener
        if (listener == null) {
            return;
        }

        synchronized (mListeners) {
            int size = mListeners.size();
            for (int i = 0; i < size; i++) {
                // listener already registered
                if (mListeners.get(i) == listener) {
                    return;
                }
            }
            mListeners.add(listener);
        }
    }

    /**
     * Removes the first entry that is the same object; nothing happens for null or for a listener
     * that is not registered.
     */
    @Override
    public void unregisterListener(ConfigListener listener) {
        // don't allow null listener
        if (listener == null) {
            return;
        }

        synchronized (mListeners) {
            int size = mListeners.size();
            for (int i = 0; i < size; i++) {
                // registered listener found
                if (mListeners.get(i) == listener) {
                    mListeners.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Deletes the package's .experiments cache file, clears the stored metadata, drops all
     * ConfigListeners and allows setup to run again. The snapshots in memory are kept.
     */
    public synchronized void clear() {
        IOUtils.deleteFile(mCacheFileName);
        mMeta.clearAll();
        synchronized (mListeners) {
            mListeners.clear();
        }
        mIsSetupRunning = false;
    }

    /**
     * After this, the next getInstance builds a new instance with a new registry for the
     * application context.
     */
    public static void resetSingleton(Context context) {
        sConfigManager = null;
        Registry.remove(context.getApplicationContext());
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(int sdkNameResId, int sdkVersionResId) {
        return registerSdkIntoYconfig(mAppContext.getString(sdkNameResId), mAppContext.getString(sdkVersionResId));
    }

    @Override
    public ConfigManager registerSdkIntoYconfig(String sdkName, String sdkVersion) {
        if (!Util.isEmpty(sdkName) && !Util.isEmpty(sdkVersion)) {
            mSdkInfos.add(new SdkInfo(sdkName, sdkVersion));
        }

        return this;
    }

    @Override
    public void setEnvironment(Environment env) {
        mEnvironment = env;
    }

    @Override
    public void setBuildEnvironment(Environment env) {
        mProcessor.setBuildEnvironment(env);
    }

    @Override
    public void setIsDebug(boolean isDebug) {
        mMeta.setIsDebug(isDebug);
    }

    /**
     * Null until the setup thread has created the experiments manager.
     */
    public Map<String, Experiment> getExperiments() {
        if (mExperimentsManager != null) {
            return mExperimentsManager.getExperimentsMap();
        }

        return null;
    }

    public void selectVariant(final String iid, final String bid) {
        if (mExperimentsManager != null) {
            mExperimentsManager.selectVariant(iid, bid);
        }
    }

    /**
     * Runs on the setup thread right after the manager is created, so the null check only protects
     * calls from outside.
     */
    protected void optInSetup() {
        if (mExperimentsManager != null) {
            mExperimentsManager.loadAllExperimentsAndVariants(mTransportFactory);
            mExperimentsManager.optInSetup();
        }
    }

    public void loadAllExperimentsAndVariants() {
        if (mExperimentsManager != null) {
            mExperimentsManager.loadAllExperimentsAndVariants(mTransportFactory);
        }
    }

    /**
     * Only the first active activity, the change from 0 to 1, triggers setup. Later starts only
     * raise the count.
     */
    @Override
    public void activityStart() {
        mForegroundCount++;
        if (mForegroundCount == 1) {
            mMeta.isDebug();
            setup();
        }
    }

    @Override
    public void activityStop() {
        mForegroundCount--;

    }

    /**
     * Reads the traffic splitter resource and matches it case-insensitively, so "staging" selects
     * STAGING. A null or unknown name leaves the PRODUCTION default set first.
     */
    private void initEnvironment() {
        String envName = mAppContext.getString(R.string.TRAFFIC_SPLITTER_ENV);
        mEnvironment = Environment.PRODUCTION;

        if (envName == null) {
            mEnvironment = Environment.PRODUCTION;
            return;
        }

        if (envName.equalsIgnoreCase("DEV")) {
            mEnvironment = Environment.DEV;
            return;
        }

        if (envName.equalsIgnoreCase("STAGING")) {
            mEnvironment = Environment.STAGING;
            return;
        }

        if (envName.equalsIgnoreCase("PRODUCTION")) {
            mEnvironment = Environment.PRODUCTION;
            return;
        }
    }

    /**
     * Sent with each fetch; "0" before the experiments object exists.
     */
    private String getLatestChangeIndex() {
        if (mExperiments == null) {
            return "0";
        }
        return mExperiments.getLatestChangeIndex();
    }

    @Override
    public List<String> getSelectedVariants() {
        if (mSnapShots == null) {
            return new ArrayList<String>();
        }

        ConfigOverrides original = mSnapShots.currentSnapshot;
        HashSet<String> test = new HashSet<String>();

        if (original != null && original.filters != null) {
            test.addAll(original.filters.values());
        }

        ConfigOverrides latest = mSnapShots.latestSnapshot;

        if (latest != null && latest.filters != null) {
            test.addAll(latest.filters.values());
        }

        return new ArrayList<String>(test);
    }

    @Override
    public void setExperimentationEnabled(boolean val)
    {
        mMeta.setExperimentationEnabled(val);
    }

    @Override
    public void setMinimumFetchInterval(long millis)
    {
        mMeta.setFetchInterval(millis);
    }

    @Override
    public boolean isSetupFinished()
    {
        return mIsSetupFinished;
    }

    @Override
    public void cautiouslyForceFetchNewConfig(final ConfigManagerForceFetchListener listener) {
        startNetworkRequest(true, listener);
    }

    @Override
    public void forceRefresh(final ConfigManagerForceFetchListener listener) {
        if (getOptInStatus()) {
            if (listener != null) {
                listener.onForceFetchSuccess();
                listener.onForceFetchFinished();
            }
            return;
        }
        String yuid = "";
        // If more than one Y cookie is stored, the last one wins; with none, the cache is read
        // with an empty YUID.
        for (HttpCookie cookie : sCookieStore.getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                yuid = Utils.getYUID(cookie.getValue());
            }
        }
        final String currentYUID = yuid;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String cacheInfo = IOUtils.readCachedExpByYUID(currentYUID);

                // With no cache for this user, the listener is queued and a fetch starts only if
                // it is the only pending listener. For example, the first call queues L1 (size 1)
                // and fetches; a second call queues L2 (size 2) and returns; the finish handler
                // then tells both and clears the list.
                if (Utils.isEmpty(cacheInfo)) {
                    synchronized (mForceRefreshListeners) {
                        if (mForceRefreshListeners == null) {
                            mForceRefreshListeners = new ArrayList<ConfigManagerForceFetchListener>();
                        }

                        if (listener != null) {
                            mForceRefreshListeners.add(listener);
                        }

                        // this means we already have one job being executed
                        if (mForceRefreshListeners.size() > 1) {
                            return;
                        }
                    }

                    startNetworkRequest(true, listener);
                } else {
                    // With a cache for this user, it is parsed into the latest snapshot and the
                    // listener is told at once; a bad cache is handled as at startup and yields an
                    // empty snapshot.
                    HashMap<PropertyKey, Object> currentValues = null;
                    HashMap<String, String> varMetaInfo = new HashMap<String, String>();
                    Parser parser = new Parser();
                    StringBuilder chain = new StringBuilder();

                    try {
                        currentValues = parser.parseJSONPayload(mProcessor, cacheInfo, chain, varMetaInfo);
                    } catch (Exception e) {
                        increaseErrorCounter();
                        recoverFromBadJsonFile();
                        if (getAnalytics() != null) {
                            ConfigManagerError error = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put(Analytics.PARAM_DETAIL, "Cache file will be replaced with empty file");
                            getAnalytics().logBadCacheEvent(error.getCode(), map);
                        }
                    }

                    if (currentValues == null) {
                        currentValues = new HashMap<PropertyKey, Object>();
                    }
                    ConfigOverrides latestSnapshot = new ConfigOverrides(currentValues, varMetaInfo, null);

                    mSnapShots.latestSnapshot = latestSnapshot;

                    sEventsLogger.setTestBatchParams(mSnapShots.getAllKeys());

                    if (chain.length() > 0) {
                        sEventsLogger.setBatchParams("_ycidx", chain.toString());
                    }

                    if (listener != null) {
                        listener.onForceFetchSuccess();
                        listener.onForceFetchFinished();
                    }

                    // refresh the cached config from the network
                    startNetworkRequest(true, null);
                }
            }
        });
    }

    @Override
    public void setCookies(CookieStore store) {
        if (store == null) return;

        synchronized (sCookieStore) {
            for (HttpCookie cookie : store.getCookies()) {
                if ("B".equalsIgnoreCase(cookie.getName())) {
                    continue;
                }
                sCookieStore.add(null, new HttpCookie(cookie.getName(), cookie.getValue()));
            }
        }

        HttpTransport.setCookies(store);
    }

    @Override
    public void setFilterData(String key, String value) {
        if (Utils.isEmpty(key) || Utils.isEmpty(value)) {
            return;
        }

        mFilterData.put(key, value);
        mAppContext.getSharedPreferences(SHARED_PREFERENCE_CUSTOM_FILTER, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    @Override
    public String getFilterData(String key) {
        return mFilterData.get(key);
    }

    @Override
    public boolean removeFilterData(String key) {
        mAppContext.getSharedPreferences(SHARED_PREFERENCE_CUSTOM_FILTER, Context.MODE_PRIVATE)
                .edit()
                .remove(key)
                .apply();
        return !Utils.isEmpty(mFilterData.remove(key));
    }

    /**
     * Rebuilds the filter table from the YCONFIG_FILTER preferences at startup. Values are
     * expected to be strings, as setFilterData writes them; any other type would fail the cast.
     */
    private Hashtable<String, String> retrieveFilterData() {
        Hashtable<String, String> result = new Hashtable<String, String>();
        Map<String, ?> existing = mAppContext.getSharedPreferences(SHARED_PREFERENCE_CUSTOM_FILTER, Context.MODE_PRIVATE).getAll();
        if (existing != null) {
            for (Map.Entry<String, ?> entry : existing.entrySet()) {
                result.put(entry.getKey(), (String) entry.getValue());
            }
        }

        return result;
    }
}
