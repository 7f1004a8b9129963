/*
 * Collects app analytics events and passes them through a chain of data providers, an in-memory
 * buffer, a network serializer and an uploader. The constructor does launch bookkeeping in
 * SharedPreferences on the calling thread, then posts an init task to the actor queue. That task
 * builds or adopts every provider, wires the observer links between them, logs a diagnostic "init"
 * event and starts a periodic flush timer. Public logging calls become tasks on a deferred queue
 * that stays paused until onReceived and onCookieChanged have cached app, device, reachability and
 * cookie data. A persisted set of init timestamps lets the next launch tell whether this run ended
 * before its deferred queue resumed.
 */
package com.yahoo.uda.yi13n.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.LinkViews;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.Telemetry;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.YI13NCookieData;
import com.yahoo.uda.yi13n.YI13NFactory;
import com.yahoo.uda.yi13n.internal.AppData;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.DeviceData;
import com.yahoo.uda.yi13n.internal.Event;
import com.yahoo.uda.yi13n.internal.LifeCycleData;
import com.yahoo.uda.yi13n.internal.LocationData;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;

import app.time.TimeConstants;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;

import java.net.CookieStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the public API and also observes provider data and cookie changes. The observer
 * callbacks cache the latest capsules in fields, and events read those fields when their deferred
 * task runs, not when the public call was made. So an event logged early still carries data that
 * arrived before the queue resumed.
 */
public class YI13NImpl extends Actor
        implements Observer.OnDataChangeObserver, BCookieProvider.OnCookieChangeObserver, YI13N {
    public static final String TAG = "YI13NImpl";
    /**
     * Preference key for a string set of init timestamps. setQueueTS adds this run's timestamp on
     * the first logging call, and clearAllQueueTS removes the whole key when the deferred queue
     * resumes. An entry left from another run therefore means that run never resumed its queue.
     */
    public static final String QUEUE_KEY = "I13NDEFERQUEUE";
    /**
     * Preference key for the launch counter, which is read and then stored as one higher in the
     * constructor.
     */
    public static final String COUNT_NUMBER_KEY ="I13NINITNUM";
    /**
     * Joined to the package name to name a separate preferences file. At init its key names are
     * reported as unflushed events, and then the file is cleared.
     */
    private static final String EVENT_AUDIT_KEY = "I13NEVENTAUDIT";
    /**
     * Static, so each construction overwrites it. It feeds the preference file name, the audit
     * file name and the app info handed to the JS bridge.
     */
    public static String sPackageName;
    // Store device data
    public DeviceData mDeviceData;
    // Store app data
    public AppData mAppData;
    // Store reachability data
    public ReachabilityData mReachabilityData;
    // Store lifecycle data
    public LifeCycleData mLifeCycleData;
    // Store deferred queue
    public DeferredQueue mDeferredQueue;
    /**
     * Starts true and is flipped to false only inside resumeDeferredQueue, which makes resuming a
     * one-time step per instance.
     */
    public boolean mIsDeferredQueuePaused = true;
    // Store deferred batch parameter
    public JSONObject mBatchParameter;
    // Store location data
    public LocationData mLocationData;
    // Store ID data
    public CookieData mCookieData;
    // Store space id of the master application
    public long mAppSpaceId;
    //An accumulative sequence number that increments
    // upon adding an event to the mMemoryBuffer
    public long mSequenceNo = 1;
    // Store config data
    public Properties mConfig;
    // Shared preference file
    public static String shared_preference_file = "";
    // App context handler
    public Context mContext;
    // Log level flag
    public static boolean sEnableConsoleLogging;
    // Timer
    public ScheduledExecutorService mTimer;
    // Flush interval
    public int mFlushInterval;
    // Flag to decide if app is in production or debug
    public boolean mProdFlagForLogInternal = false;
    // Get and save init timestamp
    public final long sInitTimeStamp;
    // Log direct instance
    public LogDirect mLogDirect;
    // Hold BCookie provider
    public BCookieProvider mBCookieProvider;
    // Hold Lifecycle data provider
    public LifeCycleDataProvider mLifeCycleDataProvider;
    // Hold location data provider
    public LocationDataProvider mLocationDataProvider;
    // Hold reachability data provider
    public ReachabilityDataProvider mReachabilityDataprovider;
    // Hold app data provider
    public AppDataProvider mAppDataProvider;
    // Hold the device data provider
    public DeviceDataProvider mDeviceDataProvider;
    // Hold the vNode data provider
    public VNodeDataProvider mVNodeDataProvider;
    // Hold the In memory buffer
    public MemoryBuffer mMemoryBuffer;
    // Hold the network serializer
    public NetworkSerializer mNetworkSerializer;
    // Hold the transfer manager
    public TransferManager mTransferManager;
    // Hold the uploader
    public Uploader mUploader;
    // Hold Javascript bridge
    public I13NJSBridge mI13NJSBridge;
    // Hold flag for first APP RESUME event
    public boolean mFirstAppResumeEventSent = false;
    // Hardcoded audit expiration date, set during initialization
    public Date mAuditExpDate = null;
    // Shared preference editor
    public SharedPreferences.Editor mEditor;

    /**
     * Makes setQueueTS write its timestamp at most once per instance. It is set even when the
     * write failed, so a failed write is not retried.
     */
    public boolean mIsQueueFlagSet =false;

    /**
     * Set from the transfer manager's force-refresh callback to the remaining file count it
     * reports, so it holds the value from the latest refresh.
     */
    public int mNumOfRemainingFiles =0;

    /**
     * Callbacks waiting on the forceRefreshAsync batch that is running. It is null when no batch
     * is pending. More than one entry means a refresh was already underway when a later caller
     * arrived.
     */
    public ArrayList<YI13N.CompletionCallback> mCallbackArray;

    /**
     * Only steps that need no providers run on the calling thread: preferences, the init
     * timestamp, the batch parameter seed, the config and the paused deferred queue. Provider
     * setup is posted to the actor. Long.parseLong rejects both a missing and a non-numeric
     * "appspid" with NumberFormatException, so construction then fails.
     */
    public YI13NImpl(final QueueBase queue,
                      final AppDataProvider appDataProvider,
                      final DeviceDataProvider deviceDataProvider,
                      final LocationDataProvider locationDataProvider,
                      final ReachabilityDataProvider reachabilityDataProvider,
                      final VNodeDataProvider vNodeDataProvider,
                      final BCookieProvider bCookieProvider,
                      final LifeCycleDataProvider lifeCycleDataProvider,
                      final Properties config,
                      Application application) {
        super("YI13N", queue);
        // Captured so the nested runnables can register this object as an observer and pass it
        // along.
        final YI13NImpl finalThis = this;

        // mContext must be set first: the package name, the preference file name, the editor and
        // readInitCountNum below all go through it.
        mContext = application.getApplicationContext();
        sPackageName = Utils.getPackageName(mContext);
        shared_preference_file = sPackageName + "I13NINIT";
        try {
            // If the preferences cannot be opened, mEditor stays null. The save helpers then throw
            // inside their own try blocks, so nothing is persisted but construction goes on.
            mEditor = mContext.getApplicationContext().getSharedPreferences(shared_preference_file, Context.MODE_PRIVATE).edit();
        } catch (Exception e) {
            assert true;
        }

        // Read count number here
        final long countNum = readInitCountNum();
        // Example: on a first launch the key is absent, countNum defaults to 1 and 2 is stored.
        // The next launch reads 2 and reports "_yinitcnt" as 2, so the reported number counts
        // launches including the current one.
        saveInitNumber(countNum + 1);
        //Get and save init timestamp
        sInitTimeStamp = System.currentTimeMillis();
        // A new object has no batch parameters yet, so this seeds the empty JSONObject that every
        // setter later replaces with an updated copy.
        if(null == mBatchParameter){
            mBatchParameter = new JSONObject();

        }
        // sInitTimeStamp also serves as this run's identity in the QUEUE_KEY set. setBatchParam
        // only posts a task, so "_yinit" lands in mBatchParameter when that task runs, not on this
        // line.
        setBatchParam("_yinit", new Long(sInitTimeStamp).toString());

        // Save config
        mConfig = config;

        // Create a deferredQueue to enqueue any actions submitted before initialization is completed
        if(null == mDeferredQueue){
            // Events submitted before the required provider data arrives wait here.
            // resumeDeferredQueue releases them once app, device, reachability and cookie data are
            // all cached.
            mDeferredQueue = createDeferredQueue("Deferred queue for YI13N actor created");
            mIsDeferredQueuePaused = true;

        }

        // Initialize Constant
        String strAppspid = mConfig.getProperty("appspid");
        // Parsed up front so the logScreenview, logEvent and logTelemetry overloads that take no
        // space id have a default to use.
        mAppSpaceId = Long.parseLong(strAppspid);


        // Starts here on background thread
        runAsync(new Runnable() {
            @Override
            public void run() {

                // Audit Google Play version
                try {
                    // Uses the Integer overload of setBatchParam with the version code of the
                    // com.google.android.gms package. When that package is absent the lookup
                    // throws, and only an error is logged.
                    setBatchParam("gps_version",
                            Integer.valueOf(mContext
                                    .getPackageManager()
                                    .getPackageInfo("com.google.android.gms", 0).versionCode));
                } catch (Exception sEx) {
                    Logger.e(TAG, "Can not retrieve gp version");
                }

                // Calculate disable date
                final Calendar disableDate = Calendar.getInstance();
                disableDate.set(Calendar.YEAR, 2018);
                disableDate.set(Calendar.MONTH, 3);
                disableDate.set(Calendar.DAY_OF_MONTH, 20);
                mAuditExpDate = disableDate.getTime();

                // Set environment
                String devMode = mConfig.getProperty("devmode");
                // Set the flag for log Internal, its default value is false
                mProdFlagForLogInternal =
                        Utils.isEmpty(devMode) || (devMode.equals(YI13N.DevMode.PROD.toString()));
                // The prod flag assigned just above is false until this task runs, so logInternal
                // and logInternalEvent calls made earlier are dropped. Once it runs, an empty
                // devmode counts as production.
                String enableConsole = mConfig.getProperty("enable_console_logging");
                // Only a case-insensitive "true" turns console logging on, and nothing in this
                // class turns it back off. The flag is static, so every instance shares it.
                if(!Utils.isEmpty(enableConsole) && enableConsole.equalsIgnoreCase("true")){
                    sEnableConsoleLogging = true;
                }


                // Initialize app data provider
                if (null != appDataProvider) {
                    // A provider passed to the constructor is used as given; otherwise a default
                    // is built on the same queue and config. In both cases this object subscribes,
                    // so onReceived caches what the provider reports.
                    mAppDataProvider = appDataProvider;
                } else {
                    mAppDataProvider = new AppDataProvider("AppDataProvider",
                            queue, config, mContext);
                } // Observe data from app data provider
                mAppDataProvider.addObserver(finalThis);

                // Initialize device data provider
                if (null != deviceDataProvider) {
                    mDeviceDataProvider = deviceDataProvider;
                } else {
                    mDeviceDataProvider = new DeviceDataProvider("DeviceDataProvider",
                            queue, config, mContext);
                } // Observe data from device data provider
                mDeviceDataProvider.addObserver(finalThis);

                // Initialize location data provider
                if (null != locationDataProvider) {
                    mLocationDataProvider = locationDataProvider;
                } else {
                    mLocationDataProvider = new LocationDataProvider("LocationDataProvider",
                            queue, config, mContext);
                } // Observe data from location data provider
                mLocationDataProvider.addObserver(finalThis);

                // Initialize reachability data provider
                if (null != reachabilityDataProvider) {
                    mReachabilityDataprovider = reachabilityDataProvider;
                } else {
                    mReachabilityDataprovider = new ReachabilityDataProvider(
                            "ReachabilityDataProvider",
                            queue, config, mContext);
                } // Observe data from reachability data provider
                mReachabilityDataprovider.addObserver(finalThis);

                // Initialize vNode data provider
                if (null != vNodeDataProvider) {
                    mVNodeDataProvider = vNodeDataProvider;
                } else {
                    // This object does not subscribe to the VNode provider. Its data reaches the
                    // transfer manager through the observer link added further down, and it is
                    // also passed to the serializer, uploader and LogDirect.
                    mVNodeDataProvider =
                            new VNodeDataProvider("VNodeDataProvider", queue, config, mContext, null);
                }
                // Initialize vNode data provider
                if (null != vNodeDataProvider) {
                    mVNodeDataProvider = vNodeDataProvider;
                } else {
                    mVNodeDataProvider =
                            new VNodeDataProvider("VNodeDataProvider", queue, config, mContext, null);
                }

                // Initialize Lifecycle Data provider
                if (null == lifeCycleDataProvider) {
                    // The lifecycle provider is built from the Application rather than the
                    // context, since it watches activity state.
                    mLifeCycleDataProvider
                            = new LifeCycleDataProvider("LifeCycleDataProvider",
                            queue, config, application);
                } else {
                    mLifeCycleDataProvider = lifeCycleDataProvider;
                }
                // Observe data from Lifecycle data provider
                mLifeCycleDataProvider.addObserver(finalThis);
                // The location provider also observes lifecycle changes, alongside this object.
                mLifeCycleDataProvider.addObserver(mLocationDataProvider);

                // Initialize BCookie provider
                if (null == bCookieProvider) {
                    // Without a supplied cookie provider, the factory's default for this context
                    // is used.
                    mBCookieProvider = BCookieProviderFactory.getDefault(mContext);
                } else {
                    mBCookieProvider = bCookieProvider;
                }
                // Initialize JS bridge
                mI13NJSBridge = new I13NJSBridge(queue, "I13NJSBridge", mBCookieProvider);
                // Add JS cookie change observer
                mBCookieProvider.addCookieChangeObserver(mI13NJSBridge);

                // Add Internal cookie observer
                mBCookieProvider.addCookieChangeObserver(finalThis);

                // Initialize network serializer
                mNetworkSerializer = new NetworkSerializer(queue, mConfig, "",
                        mContext, mVNodeDataProvider, mBCookieProvider);
                // Add cookie observer for network serializer
                mBCookieProvider.addCookieChangeObserver(mNetworkSerializer);
                // Hold the In memory buffer
                mMemoryBuffer = new MemoryBuffer(queue, mNetworkSerializer, mConfig, mContext);
                // Initialize transfer manager
                mTransferManager = new TransferManager("TransferManager", queue, mConfig, mContext,
                        mVNodeDataProvider, mReachabilityDataprovider);

                // The uploader and the transfer manager observe each other. The transfer manager
                // also gets the reachability provider and observes the VNode provider.
                mUploader = new Uploader(queue, mConfig, mContext, mVNodeDataProvider, mBCookieProvider);
                // Add cookie observer for uploader
                mBCookieProvider.addCookieChangeObserver(mUploader);

                // Observe data from uploader
                mUploader.addObserver(mTransferManager);

                // Observe data from transfer manager
                mTransferManager.addObserver(mUploader);

                mVNodeDataProvider.addObserver(mTransferManager);

                //setup log direct
                mLogDirect = new LogDirect(
                        queue,
                        mReachabilityDataprovider,
                        mBCookieProvider, mAppDataProvider, mDeviceDataProvider, mVNodeDataProvider, mConfig, mContext
                );

                // Add cookie observer for log direct
                mBCookieProvider.addCookieChangeObserver(mLogDirect);

                // Build the init diagnostic params
                final PageParams pp = new PageParams();
                // Reports how many times this app has initialized, including this launch.
                pp.addPair("_yinitcnt", countNum);
                // Check if we can find valid previous queue time stamp
                boolean deferred = checkPreviousQueueTS();
                if (deferred) {
                    pp.addPair("_deferred", 1);

                    clearPreviousQueueTS();
                }
                //check if we can find unflushed in memory event log
                String unFlushedEvent = checkUnflushedEventExists();
                if(unFlushedEvent != null && !Utils.isEmpty(unFlushedEvent)){
                    // Reported and then cleared, so a given set of leftover keys is reported on
                    // one launch only.
                    pp.addPair("_memev", unFlushedEvent);
                    cleanupUnflushedEventTS();
                }
                //Log the dataquality event with all the init info
                logDiagnosticEvent("init", pp);
                // Started last, so no timer-driven flush can be posted before the memory buffer
                // exists.
                startTimer();
            }
        });
    }

    /**
     * Get singleton object
     */

    public static YI13NImpl getInstance() {
        // Casts the factory's default instance to this class. Any failure, including a default of
        // another implementation type, is logged and turns into null.
        try {
            return (YI13NImpl) YI13NFactory.getDefault();
        } catch (Exception ex) {
            Logger.e(TAG, "Not able to get YI13N instance");
        }
        return null;
    }

    /**
     * This method will check if there was a previous queue, if there are
     * reads the timestamp to attach to the init method
     */
    private boolean checkPreviousQueueTS() {
        // Example: an earlier run that never resumed left {"1000"}. This run started at 2000, and
        // a client call already added it, giving {"1000","2000"}; the size is two, so the result
        // is true. A lone {"2000"} is this run's own entry and gives false. A lone entry from
        // another run gives true. A read failure counts as not deferred.
        boolean isDeferred = true;
        try {
            Set<String> vals = mContext
                    .getApplicationContext()
                    .getSharedPreferences(shared_preference_file, Context.MODE_PRIVATE)
                    .getStringSet(QUEUE_KEY, null);
            if (vals == null || vals.isEmpty()) {
                isDeferred = false;
            } else if (vals.size() == 1) {
                if(vals.contains(new Long(sInitTimeStamp).toString())){
                    isDeferred = false;

                }
            }
        } catch (Exception ex) { isDeferred = false; }
        return isDeferred;
    }
    /**
     * This method will check if there are unflushed in memory events from a
     * previous run and return their keys
     */
    private String checkUnflushedEventExists() {
        String unFlushedEvents = null;
        // This is a separate file from shared_preference_file. Only its key names are read; the
        // values are ignored.
        String unflushedEventKey = sPackageName + EVENT_AUDIT_KEY;
        try {
            Map<String, ?> map = mContext
                    .getApplicationContext()
                    .getSharedPreferences(unflushedEventKey, Context.MODE_PRIVATE)
                    .getAll();

            Set<String> unflushedEventsSet = ((map == null) ? null : map.keySet());

            if( unflushedEventsSet!= null && unflushedEventsSet.size() != 0 ){
                // Example: keys "a" and "b" become the string "[a, b]", with the order following
                // the key set's iteration. The result stays null when the file is empty or cannot
                // be read.
                unFlushedEvents = Arrays.toString(unflushedEventsSet.toArray());
            }
        } catch (Exception e) {
            assert true;
        }
        return unFlushedEvents;
    }
    /**
     * This method will clear the previous unflushed event map
     */
    private void cleanupUnflushedEventTS() {
        String unflushedEventKey = sPackageName + EVENT_AUDIT_KEY;
        try {
            // Clears every entry of the audit file. apply updates the in-memory preferences at
            // once and writes to disk later.
            mContext
                    .getApplicationContext()
                    .getSharedPreferences(unflushedEventKey, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
        } catch (Exception e) {
            assert true;
        }
    }
    /**
     * This will clear all the stored queue time stamps
     */

    private void clearAllQueueTS() {
        // Called on resume. This run is no longer waiting, and earlier runs were already reported,
        // so no timestamp needs to stay.
        try {
            mEditor.remove(QUEUE_KEY);
            mEditor.apply(); }
        catch (Exception ex) { assert true; }
    }

    /**
     * Runs after a deferred run was reported. If a client call already stored this run's
     * timestamp, only that timestamp is kept, so this run can still be detected if it never
     * resumes. Otherwise the key is removed.
     */
    private void clearPreviousQueueTS() {
        try {
            Set<String> vals = mContext
                    .getApplicationContext()
                    .getSharedPreferences(shared_preference_file, Context.MODE_PRIVATE)
                    .getStringSet(QUEUE_KEY, null);
            if (vals == null || vals.size() == 0)
                return;
            if (vals.contains(String.valueOf(sInitTimeStamp))) {
                Set<String> values = new HashSet<>();
                values.add(String.valueOf(sInitTimeStamp));
                mEditor.putStringSet(QUEUE_KEY, values);
            } else {
                // Clear everything
                mEditor.remove(QUEUE_KEY);
            }
            mEditor.apply();
        } catch (Exception ex) { assert true; }
    }
    /**
     * Build an event and submit it to the deferred queue
     */

    private void logEvent(
            final String screenName,
            final Event.EventType type,
            final long spaceid,
            final String eventName,
            final PageParams pp,
            final LinkViews lvs,
            final ClickInfo ci, final Telemetry tel, final boolean locationRequired) {
        // Save the queue time stamp in the prefs, lazy
        setQueueTS();
        // The run is marked in preferences as having queued work before anything else happens,
        // including the null check below.
        if (mDeferredQueue == null) {
            Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            return;
        }
        // The time is taken at call time, so an event keeps the moment it was logged even while
        // the queue stays paused. Example: 5,123 ms splits into 5 seconds and 123 ms.
        final long timeStamp = System.currentTimeMillis();
        final int timeStamp_s = (int) (timeStamp / 1000L);
        final int timeStamp_ts = (int) (timeStamp % 1000L);

        mDeferredQueue.runAsync(new Runnable() {
            @Override
            public void run() {
                // The event is built inside the task, so the cached capsules and mBatchParameter
                // are read when the deferred queue runs it, after resume, rather than when the
                // caller logged it.
                Event event;
                // Location is attached when the caller requires it, as logLocation does. It is
                // also attached to APP_START and APP_ACTIVE events, with names compared
                // case-insensitively, while location logging is enabled. Every other event gets
                // null location.
                if(locationRequired) {
                    event = new Event(type,
                            spaceid, screenName, eventName, pp,
                            lvs, ci, mBatchParameter, timeStamp_s, timeStamp_ts,
                            mLocationData, mReachabilityData,
                            mDeviceData, mCookieData, mAppData,
                            tel,
                            mConfig,
                            mSequenceNo);
                } else if((mLocationDataProvider.isLocationLoggingEnabled())&&((LifeCycleEventType.APP_START.toString().equalsIgnoreCase(eventName))||(LifeCycleEventType.APP_ACTIVE.toString().equalsIgnoreCase(eventName)))) {
                    event = new Event(type,
                            spaceid, screenName, eventName, pp,
                            lvs, ci, mBatchParameter, timeStamp_s, timeStamp_ts,
                            mLocationData, mReachabilityData,
                            mDeviceData, mCookieData, mAppData,
                            tel,
                            mConfig,
                            mSequenceNo);
                }else {
                    event = new Event(type,
                            spaceid, screenName, eventName, pp,
                            lvs, ci, mBatchParameter, timeStamp_s, timeStamp_ts,
                            null, mReachabilityData,
                            mDeviceData, mCookieData, mAppData, tel,
                            mConfig,
                            mSequenceNo);
                }
                // Each event takes the current number and then increments it, so the first event
                // gets 1 and the next gets 2.
                mSequenceNo++;
                // This is the only place to add an event to in mem
                mMemoryBuffer.addEvent(event);
            }
        });
    }

    private long readInitCountNum() {
        // Defaults to 1 both when the key is absent and when reading fails.
        long countNum = 1;
        try {
            countNum = mContext
                    .getApplicationContext()
                    .getSharedPreferences(shared_preference_file, Context.MODE_PRIVATE)
                    .getLong(COUNT_NUMBER_KEY, 1);
        } catch (Exception ex) { assert true; }
        return countNum;
    }

    /**
     * Resume(true) the deferred queue so that all events initiated by public API
     * during initialization are released to be processed asynchronously
     */
    private void resumeDeferredQueue() {
        // Resumes only once, and only after app, device, reachability and cookie data are all
        // cached; location and lifecycle data are not required. It is called after every provider
        // or cookie update, so whichever of the four arrives last triggers it.
        if (mIsDeferredQueuePaused && mAppData != null &&
                mDeviceData != null && mReachabilityData != null
                && mCookieData != null) {
            Logger.d(TAG, "Deferred queue has been resumed");
            mIsDeferredQueuePaused = false;
            mDeferredQueue.resume();
            // Clearing the stored timestamps records that this run's queued events were released,
            // so the next launch does not report this run as deferred.
            clearAllQueueTS();
        }
    }
    private void saveInitNumber(long num) {
        try {
            // Written with apply, which is asynchronous. A null mEditor ends in the caught
            // exception, so the count is simply not saved.
            mEditor.putLong(COUNT_NUMBER_KEY, num);
            mEditor.apply();
        } catch (Exception ex) {
            assert true;
        }
    }
    private void setQueueTS() {
        // On the first call only, adds sInitTimeStamp to the stored set and keeps the entries of
        // earlier runs. A new HashSet is written because the set returned by getStringSet must not
        // be modified in place. Example: a stored {"1000"} becomes {"1000","2000"} for a run
        // started at 2000.
        if (!mIsQueueFlagSet) {
            try {
                Set<String> vals = mContext
                        .getApplicationContext()
                        .getSharedPreferences(shared_preference_file, Context.MODE_PRIVATE)
                        .getStringSet(QUEUE_KEY, null);
                if (vals == null || vals.size() == 0) {
                    Set<String> values = new HashSet<>();
                    values.add(String.valueOf(sInitTimeStamp));
                    mEditor.putStringSet(QUEUE_KEY, values);
                } else {
                    Set<String> existing_vals = new HashSet<>();
                    existing_vals.add(String.valueOf(sInitTimeStamp));
                    existing_vals.addAll(vals);
                    mEditor.putStringSet(QUEUE_KEY, existing_vals);
                }

                mEditor.apply();
            } catch (Exception ex) {  }
            mIsQueueFlagSet = true;
        }
    }
    /**
     * Start Timer
     */
    private void startTimer() {
        // A single-thread scheduler separate from the actor queue. Its ticks only post flush
        // tasks.
        mTimer = Executors.newSingleThreadScheduledExecutor();
        try {
            // mConfig.get returns null for a missing key, so toString throws and the default of 27
            // applies, just as it does for a non-numeric value.
            mFlushInterval = Integer.parseInt(mConfig.get("flushfreq").toString());
        } catch (Exception ex) {
            mFlushInterval = 27;
        }

        // Clamped to 20–45 seconds. Example: 10 becomes 20, 60 becomes 45 and 30 is kept; the
        // default of 27 is already within range.
        if(mFlushInterval < 20) mFlushInterval = 20;
        else if(mFlushInterval > 45) mFlushInterval = 45;
        // The first flush comes one interval after the timer starts, and then one every interval.
        mTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, mFlushInterval, mFlushInterval, TimeUnit.SECONDS);
    }

    public static void wipe() {
    }
    /**
     * Below are public API implementation
     */

    @Override
    public void addCookieChangeObserver(final OnCookieChangeObserver observer) {
        if (null == observer) {
            return;
        }

        // The bridge is created by the init task, so a call made before that task runs is logged
        // and dropped, not retried.
        if (null == mI13NJSBridge) {
            Logger.e(
                    TAG,
                    "YI13N is not initialized. Please wait till YI13N has been initialized");
            return;
        }

        // Observers attach to the bridge, which is itself registered on the cookie provider during
        // init.
        mI13NJSBridge.addCookieChangeObserver(observer);
    }


    @Override
    public void enableLocationTracking(final boolean enabled) {
        // Posted to the actor so the provider field is read there. If init has not created the
        // provider yet, the request is logged and lost.
        runAsync(new Runnable() {
            @Override
            public void run() {
                if(null != mLocationDataProvider){
                    mLocationDataProvider.enableLocationTracking(enabled);
                }else{
                    Logger.e(TAG, "YI13N is not initialized yet, please try again later");
                }
            }
        });
    }

    @Override
    public void flush() {
        if (mDeferredQueue == null) {
            Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            return;
        }
        // Runs flushToDisk on the deferred queue rather than the actor. While that queue is
        // paused, flushes wait together with the events.
        mDeferredQueue.runAsync(new Runnable() {

            @Override
            public void run() {
                mMemoryBuffer.flushToDisk(null);
            }
        });
    }

    @Override
    public void forceRefreshAsync(final CompletionCallback callback) {
        // Seed the synchronization object and client callback
        final int[] runCounter = new int[1];

        // runCounter is an array so the callbacks can share one count. Each callback increments it
        // under its lock, and the tenth, one for each refresh call below, posts updateData to the
        // actor. If any component never calls back, the count never reaches ten and no waiting
        // callback is notified.
        final YI13NImpl finalThis = this;
        // Create the runnable to be run when all refresh methods return
        final Runnable updateData = new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "All callbacks for YI13N forcerefresh async will be triggered");
                if(null != mCallbackArray){
                    // Every waiting callback gets 0, whatever error codes the components reported.
                    // The for-each keeps its iterator over the list it started with, so nulling
                    // the field inside the loop does not cut it short. Afterwards the field is
                    // null and the next call starts a new batch.
                    for(CompletionCallback mCallback:mCallbackArray){
                        // Call the callback
                        mCallback.onCompleted(0);
                        mCallbackArray = null;
                    }
                }
            }
        };

        Runnable forceFresh = new Runnable() {
            @Override
            public void run() {
                //step 1 : save the call back first
                if(null == mCallbackArray){
                    // Callbacks are collected on the actor. A null callback still lets a refresh
                    // start but adds nothing to notify.
                    mCallbackArray = new ArrayList<>();
                }
                if(null != callback){
                    mCallbackArray.add(callback);
                }
                //step 2 : check if we need to do the force refresh
                if(mCallbackArray.size() > 1){
                    return;
                }
                // Ten components are refreshed in parallel, and each completion feeds the shared
                // counter.
                mLifeCycleDataProvider.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from lifecycle data provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                mDeviceDataProvider.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from device data provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                mAppDataProvider.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from app data provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                mReachabilityDataprovider.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from reachability data provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                mVNodeDataProvider.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from vnode data provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                mUploader.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from uploader triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }
                    }
                });
                mTransferManager.forceRefresh(new Callback.TMForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode, int remainingFiles) {
                        Logger.d(TAG, "Callback from transfer manager triggered");
                        // Recorded before this callback counts itself, so the value is in place by
                        // the time updateData runs.
                        mNumOfRemainingFiles = remainingFiles;
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                mLocationDataProvider.forceRefresh(new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from location data provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
                // The cookie provider uses its own callback type, but it counts toward the same
                // ten as the others.
                mBCookieProvider.refresh(new BCookieProvider.CompletionCallback() { // Call it
                    @Override
                    public void onCompleted(int errorCode, BCookieProvider object) {
                        Logger.d(TAG, "Callback from bcookie provider triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }
                    }
                });
                mLogDirect.forceRefresh( new Callback.ForceRefreshCallback() {
                    @Override
                    public void onCompleted(int errorCode) {
                        Logger.d(TAG, "Callback from Log Direct triggered");
                        synchronized (runCounter) {
                            if (++runCounter[0] == 10) { // Update to the number of calls above
                                finalThis.runAsync(updateData);
                            }
                            return;
                        }

                    }
                });
            }
        };
        // The whole batch is started from the actor, which serializes access to mCallbackArray
        // with updateData.
        runAsync(forceFresh);


    }


    @Override
    public String getBatchParamValue(final String key) {
        // The array wrapper lets the runnable hand back the value, and runSync blocks the caller
        // until the actor has run it. optString returns an empty string for a missing key, and an
        // Integer value comes back as its string form.
        final String[] valueWrapper = new String[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                valueWrapper[0] = mBatchParameter.optString(key);
            }
        });
        return valueWrapper[0];
    }

    @Override
    public YI13NCookieData getCookieData() {
        // Returns null before the init task has created the bridge.
        if (null == mI13NJSBridge) {
            Logger.e(
                    TAG,
                    "YI13N is not initialized. Please wait till YI13N has been initialized");
            return null;
        }

        return mI13NJSBridge.getCookieData();
    }

    @Override
    public CookieStore getCookies() {
        final CookieStore[] webViewCookies = new CookieStore[1];
        runSync( new Runnable() {
            @Override
            public void run() {
                // Read on the actor through runSync. The result is null when the cookie provider
                // has no cookie data yet.
                if(mBCookieProvider.getCookieData() != null) {
                    webViewCookies[0] = mBCookieProvider.getCookieData().cookieStore;
                }
            }
        });
        return webViewCookies[0];
    }

    @Override
    public int getFirstVisitTimestamp() {
        // Reads the "fv" int from a separate preferences file. -1 covers both a missing context
        // and a missing value.
        if (mContext == null){
            return -1;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                "yi13n_ywa_session_data", Context.MODE_PRIVATE);
        return sharedPreferences == null ? -1 : sharedPreferences.getInt("fv", -1);
    }


    @Override
    public void logClick(long spaceid, PageParams pp, ClickInfo ci) {
        // Clicks carry no screen name, event name or link views; only the click info and params.
        logEvent(null, Event.EventType.CLICK, spaceid, null, pp, null, ci, null, false);
    }



    public void logDiagnosticEvent(String eventName, PageParams pp ){
        // Both branches tag the params the same way. A null pp is replaced by a new PageParams;
        // otherwise the caller's object is changed in place. Either way the result is logged as a
        // plain event under the app space id, with eventName as its name.
        if(pp == null){
            pp = new PageParams();
            pp.addPair("etrg", "dataquality");
            pp.addPair("usergenf", Boolean.FALSE);
            pp.addPair("sdk_name", "yi13n");
            logEvent(eventName, pp);
        }else{
            pp.addPair("etrg", "dataquality");
            pp.addPair("usergenf", Boolean.FALSE);
            pp.addPair("sdk_name", "yi13n");
            logEvent(eventName, pp);
        }

    }
    /**
     * Log direct event to the analytics service
     */
    @Override
    public void logDirectEvent(final String category, final PageParams pp, final int sampling) {
        // Unlike logEvent, this sends to LogDirect instead of the memory buffer and keeps the
        // caller's sampling value. The timestamps are taken at call time, while batch parameters
        // are read when the task runs.
        setQueueTS();
        if (mDeferredQueue == null) {
            Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        }
        // Get current timestamp
        final long currentTimeStamp = System.currentTimeMillis();
        final int currentTimeStamp_s = (int) (currentTimeStamp / 1000L);
        final int currentTimeStamp_ts = (int) (currentTimeStamp % 1000L);

        mDeferredQueue.runAsync(new Runnable() {
            public void run() {
                mLogDirect.logDirectEvent(category, pp, mBatchParameter,
                        sampling, currentTimeStamp_s,
                        currentTimeStamp_ts);

            }});
    }

    /**
     * Log internal error to the analytics service
     */
    public void logInternal(final String message, final PageParams pp) {
        // Dropped unless the prod flag set by the init task is true. The sampling value is fixed
        // at 100.
        if (mProdFlagForLogInternal) {
            if (mDeferredQueue == null) {
                Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            }
            final long currentTimeStamp = System.currentTimeMillis();
            final int currentTimeStamp_s = (int) (currentTimeStamp / 1000L);
            final int currentTimeStamp_ts = (int) (currentTimeStamp % 1000L);

            mDeferredQueue.runAsync(new Runnable() {
                public void run() {
                    mLogDirect.logInternal(message, pp, mBatchParameter,
                            100, currentTimeStamp_s,
                            currentTimeStamp_ts);
                }
            });
        } else {
            return;
        }
    }

    /**
     * Log internal event to the analytics service
     */
    public void logInternalEvent(final String category, final PageParams pp) {
        // Same gating as logInternal: without the prod flag the event is silently dropped, and the
        // sampling value is fixed at 100.
        if (mProdFlagForLogInternal) {
            if (mDeferredQueue == null) {
                Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            }
            final long currentTimeStamp = System.currentTimeMillis();
            final int currentTimeStamp_s = (int) (currentTimeStamp / 1000L);
            final int currentTimeStamp_ts = (int) (currentTimeStamp % 1000L);

            mDeferredQueue.runAsync(new Runnable() {
                @Override
                public void run() {
                    mLogDirect.logInternalEvent(category, pp, mBatchParameter,
                            100, currentTimeStamp_s,
                            currentTimeStamp_ts);
                }});
        }
    }

    /**
     * Log internal event to the analytics service, only before the given expiration date
     */
    public void logInternalEvent(final String category, final PageParams pp, final Date expDate) {
        // Sent only while expDate is strictly later than now. A null date drops the event.
        if (expDate == null || !expDate.after(new Date())) {
            return;
        }
        logInternalEvent(category, pp);
    }
    @Override
    public void logLifeCycleEvent(final LifeCycleEventType eventType, PageParams pp) {

        // The enum's string form becomes the event name under the app space id. APP_START and
        // APP_ACTIVE also post a flush right after the event is queued.
        logEvent(eventType.toString(), pp);
        if (LifeCycleEventType.APP_START.toString().equals(eventType.toString()) ||
                LifeCycleEventType.APP_ACTIVE.toString().equals(eventType.toString())) {
            flush();
        }
        runAsync(new Runnable(){
            @Override
            public void run() {
                // The first APP_ACTIVE sends a one-time "I13NAPPRES" internal event.
                // mFirstAppResumeEventSent is shared with the ACTIVITY_RESUMED branch of
                // onReceived, so whichever path runs first sends it and the other skips it.
                if (!mFirstAppResumeEventSent && LifeCycleEventType.APP_ACTIVE.toString().equals(eventType.toString())) {
                    logInternalEvent("I13NAPPRES", null);

                    mFirstAppResumeEventSent = true;
                }

            }
        });
    }

    @Override
    public void logLocation(final Location loc, Map<String, String> params) {
        // Save the queue time stamp in the prefs, lazy
        setQueueTS();
        // Copies the map entries into PageParams. The overload called below runs setQueueTS again,
        // which the flag turns into a no-op.
        PageParams pp = new PageParams();
        if (null != params) {
            for (String key : params.keySet()) {
                pp.addPair(key, params.get(key));
            }
        }
        logLocation(loc, pp);
    }


    @Override
    public void logScreenview(final String screenName, final long spaceid, final PageParams pp, final LinkViews lvs) {
        // Screen view with link views, using the caller's space id.
        logEvent(screenName, Event.EventType.PAGEVIEW, spaceid, null, pp, lvs, null, null, false);
    }

    @Override
    public void logTelemetry(final TelemetryEventType teleEventType, final String data) {
        boolean isJsonValid = false;
        try{
            // Only whether the text parses matters; the parsed object is thrown away. Example:
            // "{\"a\":1}" is accepted, while "[1]" or plain text fails to parse as an object, so
            // the telemetry is dropped with an error log.
            JSONObject jsonObj = new JSONObject(data);
            isJsonValid = true;
        }catch(JSONException jException){
            isJsonValid = false;
            Logger.e(TAG, "Telemetry data is not valid");
        }

        if(isJsonValid){
            // Telemetry is always filed under the app space id, with no screen or event name.
            logEvent(null, Event.EventType.TELEMETRY, mAppSpaceId, null, null, null, null, new Telemetry(teleEventType, data), false);
        }
    }

    @Override
    public void onCookieChanged(BCookieProvider provider, final CookieData data) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Stored on the actor, which makes the cookie data available to events and counts
                // toward resuming the deferred queue.
                mCookieData = data;
                Logger.d(TAG, "Cookie data has been refreshed");
                if(mCookieData.hashedAdvertiserId!= null) {
                    Logger.d(TAG, "Hashed AdvertiserId" + mCookieData.hashedAdvertiserId);
                }
                if(mCookieData.deviceId!= null) {
                    Logger.d(TAG, "Device id " + mCookieData.deviceId);
                }
                if(mCookieData.androidId!= null) {
                    Logger.d(TAG, "Android Id" + mCookieData.androidId);
                }
                if(mCookieData.bCookie!= null) {
                    Logger.d(TAG, "BCookie " + mCookieData.bCookie);
                }
                if(mCookieData.aoCookie!= null) {
                    Logger.d(TAG, "AO Cookie" + mCookieData.aoCookie);
                }
                // 1. Remove _eLSID and _eSID and _GUID and _lGUID
                removeBatchParam("_eLSID");
                // The four session keys are cleared before new ones are set, so values from an
                // older cookie do not remain. Each remove and set is posted as its own actor task,
                // so these changes apply after this task, not within it.
                removeBatchParam("_eSID");
                removeBatchParam("_GUID");
                removeBatchParam("_lGUID");

                // 2. Check if _eLSID exists
                String guid = data.guid;
                String eLSID = data.elsid;
                // Example: elsid "x", eSID "y" and guid "g" give _eLSID=x and _lGUID=g with no
                // _eSID. Without elsid they give _eSID=y and _GUID=g. With neither, the guid is
                // not set at all.
                if (!Utils.isEmpty(eLSID)) {
                    setBatchParam("_eLSID", eLSID);
                    // 3. If exists set _lGUID with GUID from ID data
                    if (!Utils.isEmpty(guid)) {
                        setBatchParam("_lGUID", guid);
                    }
                } else {
                    // 4. Check if _eSID exists
                    String eSID = data.eSID;
                    if (!Utils.isEmpty(eSID)) {
                        setBatchParam("_eSID", eSID);
                        // 5. If exists set _GUID with GUID from ID data
                        if (!Utils.isEmpty(guid)) {
                            setBatchParam("_GUID", guid);
                        }
                    }
                }


                // Try to resume deferred queue after receiving cookie data
                resumeDeferredQueue();

            }
        });

    }

    @Override
    public void onReceived(final ProviderBase provider, final DataCapsuleBase data) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Dispatches on the provider's class, and each branch replaces its cached capsule.
                // Every branch, including the one for an unknown provider, ends by trying to
                // resume the deferred queue.
                if (provider instanceof AppDataProvider) {
                    mAppData = (AppData) data;
                    if(null != mAppData){
                        // Each app data update pushes the package name, app version and app space
                        // id to the JS bridge.
                        mI13NJSBridge.setAppInfo(sPackageName,
                                mAppData.mAppVersion,
                                mAppSpaceId);
                    }
                    Logger.d(TAG, "App data has been refreshed ");
                } else if (provider instanceof DeviceDataProvider) {
                    mDeviceData = (DeviceData) data;
                    Logger.d(TAG, "Device data has been refreshed ");
                } else if (provider instanceof LocationDataProvider) {
                    mLocationData = (LocationData) data;
                    Logger.d(TAG, "Location data has been refreshed");
                    if(null != mLocationData){
                        Logger.d(TAG, "Refreshed location data : " + mLocationData.mLatitude);
                    }
                } else if (provider instanceof ReachabilityDataProvider) {
                    mReachabilityData = (ReachabilityData) data;
                    Logger.d(TAG, "Reachability data has been refreshed ");
                } else if (provider instanceof LifeCycleDataProvider) {
                    mLifeCycleData = (LifeCycleData) data;
                    Logger.d(TAG, "Lifecycle data has been refreshed ");
                    // A stop flushes. A pause and the two moderate trim-memory states also reset
                    // the memory buffer's flush counter; the reset happens at once, while the
                    // flush waits on the deferred queue.
                    if (mLifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_STOPPED) {
                        flush();
                        Logger.d(TAG, "Triggered flush to disk");
                    }

                    // Shares mFirstAppResumeEventSent with logLifeCycleEvent, so "I13NAPPRES" is
                    // sent at most once per instance.
                    if (mLifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_RESUMED &&
                            !mFirstAppResumeEventSent) {
                        logInternalEvent("I13NAPPRES", null);
                        mFirstAppResumeEventSent = true;
                    }
                    if (mLifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_PAUSED) {
                        flush();
                        mMemoryBuffer.resetFlushCounter();
                    }
                    if (mLifeCycleData.mState == LifeCycleData.ActivityState.TRIM_MEMORY_MODERATE) {
                        flush();
                        mMemoryBuffer.resetFlushCounter();
                    }
                    if (mLifeCycleData.mState ==
                            LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_MODERATE) {
                        flush();
                        mMemoryBuffer.resetFlushCounter();
                    }

                } else {
                    Logger.e(TAG, "Unknown data has been refreshed " + provider);
                }
                resumeDeferredQueue();

            }
        });




    }

    @Override
    public void removeBatchParam(final String key) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the map without key instead of removing it in place. An absent key
                // leaves the content unchanged, except that every kept value is copied through
                // optString and becomes a string. Example: an Integer 42 stored earlier becomes
                // "42".
                JSONObject map = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        if (tmpKey.equals(key)) {
                            continue;
                        }
                        String value = mBatchParameter.optString(tmpKey);
                        try {
                            map.put(tmpKey, value);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }
                mBatchParameter = map;

            }
        });
    }

    @Override
    public void removeCookieChangeObserver(final OnCookieChangeObserver observer) {
        if (null == observer) {
            return;
        }

        mI13NJSBridge.removeCookieChangeObserver(observer);
    }
    @Override
    public void setBatchParam(final String key, final Integer value) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Copy-then-put: existing values are copied as strings and the new value is stored
                // as an Integer, which keeps that type only until the next rebuild. The field is
                // replaced rather than mutated, so a holder of the previous object keeps its old
                // contents. A null value leaves the key absent, because JSONObject.put removes the
                // key on null.
                JSONObject newBatchParam = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        String tmpValue = mBatchParameter.optString(tmpKey);
                        try {
                            newBatchParam.put(tmpKey, tmpValue);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    newBatchParam.put(key, value);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error happened when setting the new bp", e);
                }

                mBatchParameter = newBatchParam;

            }
        });
    }

    @Override
    public void setBatchParam(final String key, final String value) {

        runAsync(new Runnable() {
            @Override
            public void run() {

                // Same rebuild as the Integer overload. Every setter and removeBatchParam run on
                // the actor, so they do not interleave with each other.
                JSONObject newBatchParam = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        String tmpValue = mBatchParameter.optString(tmpKey);
                        try {
                            newBatchParam.put(tmpKey, tmpValue);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    newBatchParam.put(key, value);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error happened when setting the new bp", e);
                }

                mBatchParameter = newBatchParam;
            }
        });
    }

    @Override
    public void setCookieValue(final String cookieName, final String cookieValue) {
        // An empty name or value is rejected on the calling thread before anything is posted.
        if (Utils.isEmpty(cookieName) || Utils.isEmpty(cookieValue)) {
            Logger.e(TAG, "Cookie name and value cannot be empty");
            return;
        }

        runAsync(new Runnable() {

            @Override
            public void run() {
                // The single cookie gets the TimeConstants.ONE_YEAR_SECONDS lifetime. The cookie
                // provider applies it asynchronously, and a failure is only logged.
                ArrayList cookies = new ArrayList<>();
                // Construct http cookie
                cookies.add(com.yahoo.data.bcookieprovider.util.Utils.generateHTTPCookieObject(cookieName,
                        cookieValue,
                        TimeConstants.ONE_YEAR_SECONDS));
                BCookieProvider.CompletionCallback listener = new BCookieProvider.CompletionCallback() {
                    @Override
                    public void onCompleted(int errorCode, BCookieProvider object) {
                        if (errorCode != 0) {
                            Logger.e(TAG, "Failed to set cookies in BCookieProvider");
                        }
                    }
                };
                if (cookies.size() == 0) {
                    listener.onCompleted(0, mBCookieProvider);
                } else {
                    mBCookieProvider.setCookies(cookies, listener);
                }
            }
        });

    }

    @Override
    public boolean setCustomUID(String uid, String uidType) {
        // An empty uid clears both keys and reports success. A uid without a type is refused with
        // false, and the batch parameters are left as they are. Otherwise the type and then the id
        // are posted, and true means posted, not yet applied.
        if (Utils.isEmpty(uid)) {
            removeBatchParam("user_id");
            removeBatchParam("user_id_type");
            return true;
        }
        if (Utils.isEmpty(uidType)) {
            return false;
        }
        setBatchParam("user_id_type", uidType);
        setBatchParam("user_id", uid);
        return true;
    }

    @Override
    public void setDownloadDistributor(final String distributor) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Same copy-then-put as setBatchParam with the fixed key "_dtr". Existing values
                // become strings in the copy.
                JSONObject newBatchParam = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        String tmpValue = mBatchParameter.optString(tmpKey);
                        try {
                            newBatchParam.put(tmpKey, tmpValue);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    newBatchParam.put("_dtr", distributor);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error happened when setting the new bp", e);
                }

                mBatchParameter = newBatchParam;
            }
        });
    }

    @Override
    public void setDownloadPartner(final String partner) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Copy-then-put with the fixed key "tsrc".
                JSONObject newBatchParam = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        String tmpValue = mBatchParameter.optString(tmpKey);
                        try {
                            newBatchParam.put(tmpKey, tmpValue);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    newBatchParam.put("tsrc", partner);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error happened when setting the new bp", e);
                }

                mBatchParameter = newBatchParam;
            }
        });
    }

    @Override
    public void setDownloadReferrer(final String referrer) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Copy-then-put with the fixed key "_pnr".
                JSONObject newBatchParam = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        String tmpValue = mBatchParameter.optString(tmpKey);
                        try {
                            newBatchParam.put(tmpKey, tmpValue);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    newBatchParam.put("_pnr", referrer);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error happened when setting the new bp", e);
                }

                mBatchParameter = newBatchParam;
            }
        });
    }

    @Override
    public void setOneTrackProperty(final int propertyId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Copy-then-put with the fixed key "prop". The int stays numeric until the next
                // rebuild turns it into a string.
                JSONObject newBatchParam = new JSONObject();
                if (null != mBatchParameter) {
                    Iterator<String> iterator = mBatchParameter.keys();
                    while (iterator.hasNext()) {
                        String tmpKey = iterator.next();
                        String tmpValue = mBatchParameter.optString(tmpKey);
                        try {
                            newBatchParam.put(tmpKey, tmpValue);
                        } catch (JSONException e) {
                            Logger.e(TAG, "Error happened when iterating the old bp", e);
                        }
                    }
                }


                try {
                    newBatchParam.put("prop", propertyId);
                } catch (JSONException e) {
                    Logger.e(TAG, "Error happened when setting the new bp", e);
                }

                mBatchParameter = newBatchParam;
            }
        });
    }

    @Override
    public void trackWebView(final WebView webView, final CompletionCallback callback) {
        if (mDeferredQueue == null) {
            Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            return;
        }

        // A null WebView reports -1 to the callback and configures nothing. The deferred-queue
        // check above returns without calling the callback.
        if (null == webView) {
            Logger.e(TAG, "WebView cannot be null. Please setup WebView");
            if (null != callback) {
                callback.onCompleted(-1);
            }
            return;
        }

        // Configure the WebView on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        // WebView settings and the CookieManager are handled on the main looper, because WebView
        // methods must be called on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Change web view setting
                webView.getSettings().setJavaScriptEnabled(true);
                String agent = webView.getSettings().getUserAgentString();
                // The marker is appended only when missing, so repeated calls do not stack it.
                // Example: "AgentX" becomes "AgentX [vmgApp]", and a second call leaves it
                // unchanged. An empty agent becomes " [vmgApp]", leading space included.
                if (Utils.isEmpty(agent) || !agent.endsWith("[vmgApp]")) {
                    if (Utils.isEmpty(agent)) {
                        agent = " [vmgApp]";
                    } else {
                        agent = agent + " [vmgApp]";
                    }

                    webView.getSettings().setUserAgentString(agent);
                }

                CookieManager cookieManager = null;
                // If getInstance throws, cookie setup is skipped, but the bridge still starts
                // tracking the view.
                try {
                    cookieManager = CookieManager.getInstance();
                } catch (Exception e) {
                    Logger.d(TAG, "Failed to get an instance of CookieManager");
                }

                if (cookieManager != null) {
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }

                // The callback goes to the bridge; on this path the method never calls it itself.
                mI13NJSBridge.trackWebView(callback);
            }
        });

    }

    @Override
    public void logScreenview(final String screenName, final long spaceid, final PageParams pp) {
        logEvent(screenName, Event.EventType.PAGEVIEW, spaceid, null, pp, null, null, null, false);
    }


    @Override
    public void logScreenview(final String screenName, final PageParams pp) {
        // Uses the app space id parsed from the "appspid" property.
        logEvent(screenName, Event.EventType.PAGEVIEW, mAppSpaceId, null, pp, null, null, null, false);
    }
    @Override
    public void logLocation(final Location loc, final PageParams pp) {
        // Save the queue time stamp in the prefs, lazy
        setQueueTS();
        final YI13NImpl finalThis = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The provider first overrides its location with loc and pp. The callback then
                // moves back onto the actor, caches the returned capsule and logs a "locationData"
                // event with locationRequired true, so that event carries the location even when
                // location logging is off. The event is logged whatever error code comes back.
                mLocationDataProvider.forceOverride(loc, pp, new Callback.LocationDataForceOverrideCallback() {

                    @Override
                    public void onCompleted(int errorCode, LocationData refreshedObject) {
                        finalThis.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mLocationData = refreshedObject;
                                logEvent(null, Event.EventType.EVENT, mAppSpaceId, "locationData", null,
                                        null, null, null, true);
                            }
                        });

                    }
                });
            }

        });
    }

    @Override
    public void logDirectEvent(final String category, final PageParams pp, final int sampling, final String sys) {
        // Same as the three-argument logDirectEvent, but it also passes sys through to LogDirect.
        setQueueTS();
        if (mDeferredQueue == null) {
            Logger.e(TAG, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        }
        // Get current timestamp
        final long currentTimeStamp = System.currentTimeMillis();
        final int currentTimeStamp_s = (int) (currentTimeStamp / 1000L);
        final int currentTimeStamp_ts = (int) (currentTimeStamp % 1000L);

        mDeferredQueue.runAsync(new Runnable() {
            public void run() {
                mLogDirect.logDirectEvent(category, pp, mBatchParameter,
                        sampling, currentTimeStamp_s,
                        currentTimeStamp_ts, sys);

            }});
    }

    @Override
    public void logEvent(final long spaceid, final String eventName, final PageParams pp, final LinkViews lvs) {
        // Generic event with link views; it has no screen name, so the event name identifies it.
        logEvent(null, Event.EventType.EVENT, spaceid, eventName, pp, lvs, null, null, false);
    }


    @Override
    public void logEvent(final long spaceid, final String eventName, final PageParams pp) {
        // Generic event without link views under the caller's space id.
        logEvent(null, Event.EventType.EVENT, spaceid, eventName, pp, null, null, null, false);
    }


    @Override
    public void logEvent(final String eventName, final PageParams pp) {
        // Generic event under the app space id. logDiagnosticEvent and logLifeCycleEvent route
        // through this overload.
        logEvent(null, Event.EventType.EVENT, mAppSpaceId, eventName, pp, null, null, null, false);
    }
}
