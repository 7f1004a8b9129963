package com.quatador.mobile.analytics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

class TelemetryLog {
    private boolean                     mTrack                  = false;
    static final          String        LOG_TAG                 = "Telemetry";
    static final          String        UNKNOWN                 = "unknown";
    private               String        mNetworkType            = UNKNOWN;
    private               float         mSampleAllRequests      = 1.0F;
    private YSNSnoopy mSnoopy;
    private              Map<String, Float>  mSamplingTable          = null;
    private              Map<String, Long>   mDurationTable          = null;
    private              boolean mSkipNetworkTracking = false;
    private              Random mRandom              = null;
    private              Executor mExecutor            = null;
    private static final float MAX_PERCENTAGE = 1;

    static final String PROPERTY_PREFIX = "c-";
    static final String KEY_APP_STATE   = "app_state";
    static final String FOREGROUND      = "foreground";
    static final String BACKGROUND      = "background";
    static final String WIFI            = "wifi";
    static final String WWAN            = "wwan";
    static final String BLUETOOTH       = "bluetooth";
    static final String ETHERNET        = "ethernet";
    static final String KEY_DNS         = "dns";
    static final String KEY_SSL_TIME_MS = "ssl";
    static final String KEY_CON         = "con";
    static final String KEY_FB          = "fb";
    static final String KEY_UP          = "up";
    static final String KEY_SERVER_IP   = "sip";
    static final String KEY_NETWORK     = "nwt";
    static final String KEY_DURATION    = "dur";
    static final String KEY_DCACHEHIT   = "dcachehit";
    static final String KEY_BYTES_SENT  = "bytes_sent";
    static final String KEY_BYTES_RECEIVED           = "bytes_recv";
    static final String KEY_STATUS                   = "status";
    static final String KEY_HTTP_STATUS              = "httpstatus";
    static final String KEY_RETRIES                  = "retries";
    static final String KEY_VERSION                  = "ver";
    static final String KEY_SESSION_ID               = "sid";
    static final String KEY_REQUEST_ID               = "rid";
    static final String KEY_NAME                     = "name";
    static final String KEY_START_TIME_MS            = "stms";
    static final String KEY_URL                      = "url";
    static final String KEY_MEMORY                   = "memory";
    static final String VERSION                      = "6.6.1";
    static final String IGNORE_SAMPLING              = "ignore_sampling";
    static final String COLD_START_EVENT_NAME               = "cold_start";
    static final String COLD_START_FRESH_CONTENT_EVENT_NAME = "cold_start_fresh_content";
    static final String COLD_START_STALE_CONTENT_EVENT_NAME = "cold_start_stale_content";
    static final String COLD_START_NO_CONTENT_EVENT_NAME    = "cold_start_no_content";
    static final String ERROR                        = "Error encoding Telemetry";

    private static final String                   NULL_CONTEXT_MSG       = "Context is null - skipping memory logging";
    private static final String                   EVENT_NAME_MISSING_MSG = "logDurationStop event name not found: ";
    /**
     * The single instance is created eagerly when the class loads, and this constructor takes the
     * shared thread pool and the Snoopy instance at that point.
     */
    private static final TelemetryLog mInstance = new TelemetryLog();
    private TelemetryLog() {
        mExecutor = ThreadPoolExecutorSingleton.getInstance();
        // The random generator is seeded from the clock and shared across all callers.
        mRandom = new Random(System.currentTimeMillis());
        mDurationTable = new HashMap<>();
        mSnoopy = YSNSnoopy.getInstance();
    }

    @NonNull
    static TelemetryLog getInstance() {
        return mInstance;
    }

    void setNetworkType(@NonNull String networkType) {
        // A null or empty value is stored as "unknown", so the getter never returns null or an
        // empty string.
        if ((networkType == null) || ("".equalsIgnoreCase(networkType))) {
            mNetworkType = UNKNOWN;
        } else {
            mNetworkType = networkType;
        }
    }

    @NonNull
    String getNetworkType() {
        return mNetworkType;
    }

    /**
     * Entries are merged into the existing table, and a later value for the same key replaces the
     * earlier one. The table is created lazily as a ConcurrentHashMap, so it is null until the
     * first call.
     */
    void addSamplingTable(@NonNull Map<String, Float> samplingTable) {
        if (samplingTable == null) {
            return;
        }
        if (mSamplingTable == null) {
            // ConcurrentHashMap rejects null keys and values, so a table containing them makes
            // putAll throw.
            mSamplingTable = new ConcurrentHashMap<>();
        }
        mSamplingTable.putAll(samplingTable);
    }

    void removeSamplingTableKey(String key) {
        if (mSamplingTable == null || key == null) {
            return;
        }
        mSamplingTable.remove(key);
    }

    @Nullable
    Map<String, Float> getSamplingTable() {
        return mSamplingTable;
    }


    /**
     * Default sampling percentage for all events. When set to 1.0, the Telemetry pipeline is considered to have a 100%
     * sampling rate e.g. all logged events are sent through the pipeline resulting in a high volume collection. When
     * set to 0.0, all events will be dropped. e.g. value of 0.01 here means only logging (and processing) requests for
     * 1% of the traffic. Note that this value can be overridden on per event basis by passing the value to
     * addSamplingTable() for the event name.
     * @param samplingPercentage Percentage of data to be sampled expressed as a positive float number between 0..1 i.e. 0% to 100%.
     */
   void setDefaultSamplingPercentage(@FloatRange(from = 0, to = 1) float samplingPercentage)
   {
       // Values are clamped into 0..1. For example, -0.5 stores 0 and 3 stores 1.
       if (samplingPercentage < 0) {
           mSampleAllRequests = 0;
           return;
       }

       if (samplingPercentage > MAX_PERCENTAGE) {
           mSampleAllRequests = MAX_PERCENTAGE;
           return;
       }
       mSampleAllRequests = samplingPercentage;
   }

    /**
     * Returns the default sampling percentage for all requests. Default is set to 1.0 (i.e. 100%).
     * @return Percentage of data to be sampled expressed as a positive float number from 0..1 i.e. 0% to 100%.
     */
    float getDefaultSamplingPercentage()
    {
        return mSampleAllRequests;
    }

    /**
     * Enable/Disable logging of events. Tracking is only on when the ENABLE_TELEMETRY resource is true as well.
     *
     * @param enabled Flag to enable/disable tracking
     * @param appContext Application context object
     */
    void enableTracking(boolean enabled, @NonNull Context appContext) {
        if(appContext == null) {
            return;
        }
        // Tracking requires both the caller's flag and the ENABLE_TELEMETRY resource. A null
        // context returns early and leaves the previous state unchanged.
        boolean enableTelemetry = appContext.getResources().getBoolean(R.bool.ENABLE_TELEMETRY);
        mTrack = enabled && enableTelemetry;
    }

    boolean isTracking() {
        return mTrack;
    }

    void skipNetworkTracking(boolean skipNetwork) {
        mSkipNetworkTracking = skipNetwork;
    }

    boolean skipNetworkTracking() {
        return mSkipNetworkTracking;
    }

    private boolean canLogTelemetry(boolean ignoreSampling, @NonNull String samplingKey)
    {
        return isTracking() && (ignoreSampling || sample(samplingKey));
    }

    /**
     * Returns true when the event should be kept. An empty or null key is always dropped, before
     * any probability is looked at. A per-key entry in the sampling table overrides the default
     * rate; a key with no entry falls back to the default.
     */
    private boolean sample(@NonNull String samplingKey)
    {
        float probability = mSampleAllRequests;
        boolean sample;

        if ((samplingKey == null) || (samplingKey.equals(""))) {
            return false;
        }

        // Rejection sampling against the event's probability
        if (mSamplingTable != null) {
            if (mSamplingTable.containsKey(samplingKey)) {
                probability = mSamplingTable.get(samplingKey);
            }
            // A table probability above 1 keeps the event without a dice roll. This check runs
            // only when a sampling table exists, and the default rate is already clamped to 0..1
            // by setDefaultSamplingPercentage.
            if (probability > MAX_PERCENTAGE) {
                return true;
            }
            // Negative table values are treated as 0, so such events are kept only when
            // nextFloat() returns exactly 0.
            if (probability < 0) {
                probability = 0;
            }
        }

        // A rate of exactly 1 skips the random draw. For any other rate p, the event is kept when
        // nextFloat() is at most p; for example, p = 0.25 keeps a roll of 0.2 and drops a roll of
        // 0.3, so about a quarter of the events pass.
        if (probability != 1) {
            float sampledProbability = mRandom.nextFloat();
            if(sampledProbability > probability) {
                sample = false;
                log("Skipping event - dice roll: " + sampledProbability, Log.DEBUG);
                log("Name: " + samplingKey, Log.DEBUG);
            }
            else {
                sample = true;
            }
        }
        else {
            sample = true;
        }
        return sample;
    }

    /**
     * Sends the total Pss memory consumption log to the log stream. The memory metric is reported in kB.
     *
     * @param name Name of the request.
     * @param callerContext context to be used to gather memory data. Must not be null
     */
    void logMemoryPss(@NonNull final String name, @NonNull final Context callerContext)
    {

        if (!canLogTelemetry(false, name)) {
            return;
        }
        if (callerContext == null) {
            log(NULL_CONTEXT_MSG, Log.WARN);
            return;
        }
        final Context context = callerContext.getApplicationContext();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        // The process list and memory query run on the executor, not the caller's thread. If no
        // running process matches the package name, nothing is logged.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager.RunningAppProcessInfo memoryInfo = null;
                JSONObject jsonObject = new JSONObject();
                for(ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                    if(processInfo.processName.equals(context.getPackageName())) {
                        memoryInfo = processInfo;
                        break;
                    }
                }

                if(memoryInfo != null) {
                    int[] pids = {memoryInfo.pid};
                    Debug.MemoryInfo[] memoryInfoArr = activityManager.getProcessMemoryInfo(pids);

                    addToJsonObject(jsonObject, KEY_VERSION, VERSION);
                    addToJsonObject(jsonObject, KEY_NAME, name);
                    if (memoryInfoArr != null && memoryInfoArr.length > 0) {
                        addToJsonObject(jsonObject, KEY_MEMORY, memoryInfoArr[0].getTotalPss());
                    } else {
                        // -1 stands for an empty or null memory result, so the event is still sent
                        // with its name and version.
                        addToJsonObject(jsonObject, KEY_MEMORY, -1);
                    }

                    // Memory events are sampled by name and never carry the ignore-sampling flag.
                    logToSnoopy(false, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, jsonObject);
                    log(jsonObject.toString(), Log.DEBUG);
                }
            }
        });


    }

    /**
     * Log event without any duration data.
     */
    void logEvent(boolean ignoreSampling, @NonNull final String name, @Nullable final Map<String, String> parameters)
    {
        if (!canLogTelemetry(ignoreSampling, name)) {
            return;
        }
        forceLogEvent(ignoreSampling, name, parameters);
    }

    void forceLogEvent(@NonNull final String name, @Nullable final Map<String, String> parameters)
    {
        forceLogEvent(true, name, parameters);
    }

    private void forceLogEvent(final boolean ignoreSampling, @NonNull final String name,
                               @Nullable final Map<String, String> parameters)
    {
        // The copy is taken on the caller's thread before the task is queued, so later changes to
        // the caller's map do not reach the queued event. An empty map copies to null, so no
        // custom properties are written.
        final Map<String, String> copyOfProperties = shallowCopy(parameters);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                addToJsonObject(jsonObject, KEY_VERSION, VERSION);
                addToJsonObject(jsonObject, KEY_NAME, name);

                if (copyOfProperties != null) {
                    for (Map.Entry<String, String> entry : copyOfProperties.entrySet()) {
                        addToJsonObject(jsonObject, PROPERTY_PREFIX + entry.getKey(), entry.getValue());
                    }
                }

                // Events forced directly are marked with the ignore-sampling flag; events reached
                // through logEvent carry the caller's ignoreSampling value.
                logToSnoopy(ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, jsonObject);
                log(jsonObject.toString(), Log.DEBUG);
            }
        });

    }

    /**
     * Logs an event along with duration of the event.
     *
     * @param name Name of the event
     * @param duration Duration of the event in milliseconds. 0 is a valid value. Value must be positive.
     * @param networkType Type of the network.
     * @param properties Custom Key Value pairs for additional data. Keys are logged with the "c-" prefix.
     */
    void logDurationEvent(boolean ignoreSampling, @NonNull final String name,
                          @IntRange(from = 0) final long duration, @NonNull final String networkType,
                          @Nullable final Map<String, String> properties) {
        if (!canLogTelemetry(ignoreSampling, name)) {
            return;
        }

        final Map<String, String> copyOfProperties = shallowCopy(properties);

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                addToJsonObject(jsonObject, KEY_VERSION, VERSION);
                addToJsonObject(jsonObject, KEY_NAME, name);
                // The duration is written as a string, and the network key is omitted when
                // networkType is null.
                addToJsonObject(jsonObject, KEY_DURATION, String.valueOf(duration));
                if(networkType != null) {
                    addToJsonObject(jsonObject, KEY_NETWORK, networkType);
                }
                if (copyOfProperties != null) {
                    for (Map.Entry<String, String> entry : copyOfProperties.entrySet()) {
                        addToJsonObject(jsonObject, PROPERTY_PREFIX + entry.getKey(), entry.getValue());
                    }
                }
                logToSnoopy(ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, jsonObject);
                log(jsonObject.toString(), Log.DEBUG);
            }
        });

    }

    /**
     * The start and stop calls share the entry keyed by name. With a handler, the task is only
     * posted, so the measured duration covers scheduling rather than the task's own run time.
     * Without a handler, the task runs inline and its run time is measured.
     */
    void logDurationEvent(boolean ignoreSampling, @NonNull String name, @NonNull Runnable task,
                          @Nullable Handler handler, @NonNull String networkType, @Nullable Map<String, String> properties)
    {

        // Starting again under the same name overwrites the earlier start time, so overlapping
        // measurements with one name lose the first start.
        logDurationStart(name);

        if (task != null) {
            if (handler != null) {
                handler.post(task);
            } else {
                task.run();
            }
        }
        logDurationStop(ignoreSampling, name, networkType, properties);
    }

    /**
     * Use this to log requests initiated by the App.
     *
     * @param sessionId Session Id
     * @param requestId Request Id. This is a request identifier generated per request, used to group together individual
     *                  telemetry entries.
     * @param name Name of the event
     * @param startTimeMs Start time of the event in milliseconds.
     * @param duration Duration of the event in milliseconds.
     * @param url URL associated with the logged event.
     * @param bytesRecv Number of bytes received for this request.
     * @param httpStatus Http status code.
     * @param retries Number of retries for this event.
     * @param networkType Type of the network.
     * @param properties Custom Key-Value pairs for additional data. Keys are logged with the "c-" prefix.
     */
    void logNetworkCommunicationTime(boolean ignoreSampling, @Nullable final String sessionId, @Nullable final String requestId,
                                     @NonNull final String name, @IntRange(from = 0) final long startTimeMs,
                                     @IntRange(from = -1) final long duration, @NonNull final String url,
                                     @IntRange(from = 0) final long bytesRecv, @NonNull final String httpStatus,
                                     @IntRange(from = 0, to = 10) final int retries, @NonNull final String networkType,
                                     @Nullable final Map<String, String> properties) {

        // The sampling key here is the url, not the event name. A sampling table entry for a
        // network request has to be keyed by url to take effect, and an empty url is always
        // dropped unless ignoreSampling is set.
        if (!canLogTelemetry(ignoreSampling, url)) {
            return;
        }

        final Map<String, String> copyOfProperties = shallowCopy(properties);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getJsonObjectWithParams(sessionId, requestId, name, startTimeMs, duration,
                        url, bytesRecv, httpStatus, retries, networkType, copyOfProperties);

                logToSnoopy(ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, jsonObject);
                log(jsonObject.toString(), Log.DEBUG);
            }
        });
    }


    /**
     * Use this to log requests initiated by the App.
     *
     * @param ignoreSampling Flag to ignore sampling.
     * @param sessionId Session Id
     * @param requestId Request Id. This is a request identifier generated per request, used to group together individual
     *                  telemetry entries.
     * @param name Name of the event
     * @param startTimeMs Start time of the event in milliseconds.
     * @param duration Duration of the event in milliseconds.
     * @param  url URL associated with the logged event.
     * @param  bytesRecv Number of bytes received for this request.
     * @param httpStatus Http status code.
     * @param retries Number of retries for this event.
     * @param networkType Type of the network.
     * @param isAppForeground true The app is in foreground, else background
     * @param properties Custom Key-Value pairs for additional data. Keys are logged with the "c-" prefix.
     */
    void logNetworkCommunicationTimeWithAppState(boolean ignoreSampling, @Nullable final String sessionId, @Nullable final String requestId,
                                                 @NonNull final String name, @IntRange(from = 0) final long startTimeMs,
                                                 @IntRange(from = -1) final long duration, @NonNull final String url,
                                                 @IntRange(from= 0) final long bytesRecv, final String httpStatus,
                                                 @IntRange(from= 0, to=10) final int retries, @NonNull final String networkType,
                                                 final boolean isAppForeground, @Nullable final Map<String, String> properties) {

        // Sampled by url, like the other network overloads.
        if(!canLogTelemetry(ignoreSampling, url)) {
            return;
        }

        final Map<String, String> copyOfProperties = shallowCopy(properties);

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getJsonObjectWithParams(sessionId, requestId, name, startTimeMs, duration, url,
                        bytesRecv, httpStatus, retries, networkType, copyOfProperties);
                // The app state is added after the common fields and before the sampling flag.
                addToJsonObject(jsonObject, KEY_APP_STATE, isAppForeground ? FOREGROUND : BACKGROUND);

                logToSnoopy(ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, jsonObject);
                log(jsonObject.toString(), Log.DEBUG);
            }
        });


    }

    /**
     * Use this to log requests initiated by the App.
     *
     * @param ignoreSampling Flag to ignore sampling.
     * @param sessionId Session Id
     * @param requestId Request Id. This is a request identifier generated per request, used to group together individual
     *                  telemetry entries.
     * @param name Name of the event
     * @param startTimeMs Start time of the event in milliseconds.
     * @param duration Duration of the event in milliseconds.
     * @param  url URL associated with the logged event.
     * @param  bytesRecv Number of bytes received for this request.
     * @param bytesSent Number of bytes sent for this request.
     * @param sslTime Time spent on SSL in milliseconds.
     * @param httpStatus Http status code.
     * @param retries Number of retries for this event.
     * @param networkType Type of the network.
     * @param dnsResolutionTime DNS resolution time in milliseconds.
     * @param connectionTime Connect time in milliseconds.
     * @param firstByteTime Time to first byte in milliseconds.
     * @param uploadTime Upload time in milliseconds.
     */
    void logNetworkCommunicationTime(boolean ignoreSampling, @Nullable final String sessionId, @Nullable final String requestId,
                                     @NonNull final String name, @IntRange(from= 0) final long startTimeMs,
                                     @IntRange(from= -1) final long duration, @NonNull final String url,
                                     @IntRange(from= 0) final long bytesRecv, @IntRange(from= 0) final long bytesSent,
                                     @IntRange(from= 0) final long sslTime, @NonNull final String httpStatus,
                                     @IntRange(from= 0, to=10) final int retries, @NonNull final String networkType,
                                     @IntRange(from= 0) final long dnsResolutionTime, @IntRange(from= 0) final long connectionTime,
                                     @IntRange(from= 0) final long firstByteTime, @IntRange(from= 0) final long uploadTime,
                                     @Nullable final String server_ip)
    {
        // Sampled by url. This overload passes no custom properties, and it adds the timing
        // breakdown and server IP after the common fields.
        if(!canLogTelemetry(ignoreSampling, url)) {
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = getJsonObjectWithParams(sessionId, requestId, name, startTimeMs, duration, url,
                        bytesRecv, httpStatus, retries, networkType, null);

                addToJsonObject(jsonObject, KEY_BYTES_SENT, String.valueOf(bytesSent));
                addToJsonObject(jsonObject, KEY_SSL_TIME_MS, String.valueOf(sslTime));
                addToJsonObject(jsonObject, KEY_DNS, String.valueOf(dnsResolutionTime));
                addToJsonObject(jsonObject, KEY_CON, String.valueOf(connectionTime));
                addToJsonObject(jsonObject, KEY_FB, String.valueOf(firstByteTime));
                addToJsonObject(jsonObject, KEY_UP, String.valueOf(uploadTime));

                if (server_ip != null) {
                    addToJsonObject(jsonObject, KEY_SERVER_IP, server_ip);
                }

                logToSnoopy(ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, jsonObject);
                log(jsonObject.toString(), Log.DEBUG);
            }
        });

    }

    @NonNull
    private JSONObject getJsonObjectWithParams(
            @Nullable final String sessionId, @Nullable final String requestId, @NonNull final String name,
            @IntRange(from = 0) final long startTimeMs, @IntRange(from = 0) final long duration,
            @NonNull final String url, @IntRange(from = 0) final long bytesRecv, final String httpStatus,
            @IntRange(from = 0, to = 10) final int retries, @NonNull final String networkType,
            @Nullable final Map<String, String> properties) {

        JSONObject jsonObject = new JSONObject();
        if (sessionId != null) {
            addToJsonObject(jsonObject, KEY_SESSION_ID, sessionId);
        }
        if (requestId != null) {
            addToJsonObject(jsonObject, KEY_REQUEST_ID, requestId);
        }

        addToJsonObject(jsonObject, KEY_VERSION, VERSION);
        addToJsonObject(jsonObject, KEY_NAME, name);
        addToJsonObject(jsonObject, KEY_START_TIME_MS, String.valueOf(startTimeMs));
        addToJsonObject(jsonObject, KEY_DURATION, String.valueOf(duration));
        addToJsonObject(jsonObject, KEY_URL, url);
        addToJsonObject(jsonObject, KEY_BYTES_RECEIVED, String.valueOf(bytesRecv));
        addToJsonObject(jsonObject, KEY_HTTP_STATUS, httpStatus);
        addToJsonObject(jsonObject, KEY_RETRIES, String.valueOf(retries));
        addToJsonObject(jsonObject, KEY_NETWORK, networkType);

        if (properties != null) {
            // Every custom key gets the "c-" prefix, which keeps it from colliding with built-in
            // keys such as "name" or "dur".
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                addToJsonObject(jsonObject, PROPERTY_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        return jsonObject;
    }

    /**
     * The ignore-sampling flag is added to the object before serialization, so it appears in the
     * payload as "c-ignore_sampling": true.
     */
    private void logToSnoopy(boolean ignoreSampling, YSNSnoopy.YSNTelemetryEventType type, JSONObject object) {
        if (ignoreSampling) {
            addToJsonObject(object, PROPERTY_PREFIX + IGNORE_SAMPLING , true);
        }
        mSnoopy.logTelemetry(type, object.toString());
    }

    @SuppressLint("MissingPermission")
    @NonNull
    static String getNetworkType(final Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        // A missing ConnectivityManager is treated the same as having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkTypeName(networkInfo);
    }

    @NonNull
    static String networkTypeName(NetworkInfo networkInfo) {
        String name = UNKNOWN;
        // Only a connected or connecting network is named; otherwise the result is "unknown".
        // Mobile networks report their subtype name, for example "LTE", rather than a fixed
        // constant. WiMAX is reported as "wwan", and unlisted types stay "unknown".
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    name = networkInfo.getSubtypeName();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    name = WIFI;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    name = WWAN;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    name = BLUETOOTH;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    name = ETHERNET;
                    break;
                default:
                    break;
            }
        }
        return name;
    }

    static boolean isAppForeground()
    {
        return YSNSnoopy.getInstance().isAppForeground();
    }
    /**
     * Returns null for a null map, an empty map, or a failed copy. A
     * ConcurrentModificationException raised while copying drops all custom properties instead of
     * propagating to the caller.
     */
    @Nullable
    Map<String, String> shallowCopy(Map<String, String> properties) {
        if(properties == null) {
            return null;
        }
        if (properties.isEmpty()) {
            return null;
        }
        try {
            return new HashMap<>(properties);
        }
        catch (ConcurrentModificationException exception) {
            log("Exception while doing shallow copy. " + exception.getMessage(), Log.ERROR);
        }
        return null;
    }

    /**
     * A JSONException here is swallowed, so the affected key is simply left out and the event is
     * still sent.
     */
    private void addToJsonObject(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            log("Error: " + e.getMessage(), Log.ERROR);
        }
    }

    /**
     * This method currently records nothing at any level. It only returns early when the level
     * exceeds 3.
     */
    private void log(String message, int level) {
        if(Log.sLogLevel > Log.DEBUG) {
            return;
        }
    }

    /**
     * Uses uptimeMillis, which does not count deep sleep, so durations exclude time the device
     * spent asleep. mDurationTable is a plain HashMap, so start and stop calls for different names
     * are not synchronized.
     */
    void logDurationStart(@NonNull String name)
    {
        mDurationTable.put(name, SystemClock.uptimeMillis());
    }

    void logDurationStop(boolean ignoreSampling, @NonNull String name, @NonNull String networkType,
                         @Nullable Map<String, String> properties)
    {
        // A stop with no matching start logs nothing except a warning.
        Long startTime = mDurationTable.get(name);
        if (startTime != null) {
            long duration = SystemClock.uptimeMillis() - startTime;
            logDurationEvent(ignoreSampling, name, duration, networkType, properties);
            // The entry is removed after logging, so a second stop for the same name finds
            // nothing. Example: a start at uptime 1000 and a stop at 1250 give dur "250".
            mDurationTable.remove(name);
        } else {
            log(EVENT_NAME_MISSING_MSG + name, Log.WARN);
        }
    }
}
