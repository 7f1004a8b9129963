/*
 * Holds one process-wide analytics instance that ties consent, the Snoopy event pipeline, the
 * Flurry GUID callback, the privacy manager and optional comScore together, then forwards logging
 * calls to them. init builds the instance once under the class lock, works out the Flurry Pulse
 * and consent options from the ConsentProvider before starting YSNSnoopy, and only then sets
 * sInitialized, so getInstance and enableComscore throw until it has run. Event, click, location
 * and global-parameter calls go to the YSNSnoopy singleton, while network, duration and memory
 * telemetry unpack typed param maps and go to the shared TelemetryLog. After setup, a
 * single-thread executor scans enabled accessibility services and logs an "accessibility" event
 * when any checked capability, feedback type or flag turns up.
 */
package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.WebView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.comscore.PublisherConfiguration;
import com.flurry.android.oath.OathAgent;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.quatador.mobile.privacy.PrivacyClient;
import com.quatador.mobile.privacy.PrivacyLog;
import com.quatador.mobile.privacy.PrivacyManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

class Analytics implements PrivacyClient {

    /**
     * Assigned only inside init; getInstance hands it out only after sInitialized is set, which
     * happens after context and consentProvider are filled in.
     */
    private static Analytics sInstance;
    // Flurry secure ID against this instance of a user
    private String flurrySecureId;
    /**
     * Fetched when the class loads, so it exists before init runs; every telemetry method here
     * shares this one TelemetryLog, and the static enableTelemetry uses it without checking
     * sInitialized.
     */
    private static TelemetryLog sTelemetryInstance = TelemetryLog.getInstance();

    /**
     * Key of the single persistent comScore label; enableComscore pairs it with the consent value
     * read from the consent record.
     */
    static final String COMSCORE_CONSENT_LABEL = "cs_ucfr";
    static final String COMSCORE_PUBLISHER_ID = "YOUR_COMSCORE_PUBLISHER_ID";
    static final String COMSCORE_PUBLISHER_SECRET_CODE = "YOUR_COMSCORE_PUBLISHER_SECRET";

    public static final String OATH_ANALYTICS_VERSION = "oasdkver";

    /**
     * Either the provider supplied by the initializer or a PrivacyConsentProvider built on the
     * application context; init reads it for Flurry Pulse and Flurry consent, and enableComscore
     * reads it for the comScore label.
     */
    @VisibleForTesting
    ConsentProvider consentProvider;
    protected Application context;

    /**
     * Set at the end of enableComscore, which runs on an AsyncTask thread; volatile lets other
     * threads see the write without locking.
     */
    static volatile boolean sComScoreInitialized;
    /**
     * Set by onConfigurationChanged before the comScore start is queued, so it can read true while
     * sComScoreInitialized is still false.
     */
    static volatile boolean sComScoreEnabled;
    private AccessibilityProvider mAccessibilityProvider;
    /**
     * Written only inside the synchronized init; getInstance, canLog and enableComscore all use it
     * as the gate.
     */
    private static boolean sInitialized;

    @VisibleForTesting
    private ExecutorService mExecutor;

    /**
     * Throws instead of returning null, so a caller that runs before init fails at once rather
     * than later on a null instance.
     */
    static Analytics getInstance() {
        if (!sInitialized) {
            throw new IllegalStateException("Analytics not initialized!");
        }
        return sInstance;
    }

    static synchronized void init(OathAnalytics.Initializer initializer) {
        // The timing wraps the whole method, so a repeat call skips the setup block but still
        // records an OathAnalyticsInit value.
        long initStart = SystemClock.elapsedRealtime();
        if (!sInitialized) {
            sInstance = new Analytics();
            // context must be set first, because PririTraManager, the default consent provider,
            // enableComscore and the later accessibility scan all read it.
            sInstance.context = initializer.properties.get(YSNSnoopy.OPTIONS_KEY.APPLICATION);
            PririTraManager.initialize(sInstance.context, initializer.properties.get(YSNSnoopy.OPTIONS_KEY.FLURRY_KEY),
                    initializer.pririTraManagerConfig);
            sInstance.consentProvider = initializer.consentProvider != null ? initializer.consentProvider
                    : new PrivacyConsentProvider(sInstance.context.getApplicationContext());
            // Pulse stays off whenever the user is in a GDPR jurisdiction or has opted out of the
            // sale of information, whatever the initializer asked for; e.g. enableFlurryPulse true
            // with a GDPR jurisdiction gives false.
            final boolean enableFlurryPulse = initializer.enableFlurryPulse && !sInstance.consentProvider.isGdprJurisdiction()
                    && !sInstance.consentProvider.isSellInformationOptedOut();
            // Both properties go into the same map that startSnoopy receives next, so they must be
            // written before it.
            initializer.properties.put(YSNSnoopy.OPTIONS_KEY.ENABLE_FLURRY_PULSE, enableFlurryPulse);
            initializer.properties.put(YSNSnoopy.OPTIONS_KEY.FLURRY_CONSENT, sInstance.consentProvider.createOathConsent());
            // Times the Snoopy start on its own and records it separately as SnoopyInit.
            long start = SystemClock.elapsedRealtime();
            sInstance.startSnoopy(initializer.properties);
            long end = SystemClock.elapsedRealtime();
            PerformanceUtil.setExtraCustomParams("SnoopyInit", (end - start));
            sInstance.registerFlurryGuidListener();
            sInstance.setupPrivacyClient();
            // From here getInstance, canLog and enableComscore accept calls, even though mExecutor
            // and mAccessibilityProvider are still being set up below.
            sInitialized = true;

            Analytics.setGlobalParameter(OATH_ANALYTICS_VERSION, "6.6.1");

            // The scan makes up to eighteen getEnabledAccessibilityServiceList queries, one per
            // capability, feedback type and flag it checks, so it runs on its own thread rather
            // than the caller's.
            sInstance.mExecutor = Executors.newSingleThreadExecutor();
            sInstance.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Created inside the task, so mAccessibilityProvider stays null until the
                    // executor runs it.
                    sInstance.mAccessibilityProvider = new AccessibilityProvider(sInstance.context);
                    EventParamMap eventParamMap = sInstance.mAccessibilityProvider.prepareAccessibilityPageParams();
                    // prepareAccessibilityPageParams returns null when no enabled service matches
                    // any checked bit, and then no event is logged.
                    if (eventParamMap != null) {
                        sInstance.logEvent("accessibility", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap);
                    }
                }
            });
        }

        long initEnd = SystemClock.elapsedRealtime();
        PerformanceUtil.setExtraCustomParams("OathAnalyticsInit", initEnd - initStart);
    }

    static void enableComscore() throws IllegalStateException {
        if (!sInitialized) {
            throw new IllegalStateException("Analytics not initialized!");
        }

        // comScore 6 takes no publisher secret (the Stack B twin sets it only for major version 5
        // or lower).
        final PublisherConfiguration.Builder builder = (PublisherConfiguration.Builder) new PublisherConfiguration.Builder()
                .publisherId(COMSCORE_PUBLISHER_ID)
                .secureTransmission(true);
        // The map holds a single entry: the consent value from the consent record under
        // COMSCORE_CONSENT_LABEL.
        final Map<String, String> persistentLabels = new HashMap<>();
        persistentLabels.put(COMSCORE_CONSENT_LABEL,
                sInstance.consentProvider.getComscoreConsentFromConsentRecord());
        builder.persistentLabels(persistentLabels);
        // The publisher client is added to the configuration before start, so comScore starts with
        // this publisher and its consent label in place.
        com.comscore.Analytics.getConfiguration().addClient(builder.build());
        com.comscore.Analytics.start(sInstance.context.getApplicationContext());
        // Set only after start returns; if start or an earlier step throws, the flag stays false.
        sComScoreInitialized = true;
    }

    /**
     * Returns whether the Oath Analytics library has finished initializing.
     *
     * @return True if the library has finished initializing, false otherwise
     */
    static boolean canLog() {
        return sInitialized;
    }

    /**
     * Returns whether the Oath Analytics library can log the given event state.
     *
     * @param name the event name
     * @return True if the library can log the given state, false otherwise
     */
    static boolean canLogEvent(String name) {
        return Analytics.canLog() && Util.isNotEmpty(name);
    }

    public static void onConfigurationChanged(JSONObject configuration) {
        try {
            // getBoolean throws JSONException when enableComscore is absent or can't be read as a
            // boolean, which the catch below turns into a no-op; a false value also leaves
            // comScore untouched.
            if (configuration.getBoolean("enableComscore")) {
                sComScoreEnabled = true;
                // comScore starts on AsyncTask's shared executor; an IllegalStateException from
                // enableComscore before init would arise on that background thread, not in this
                // method.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.enableComscore();
                    }
                });
            }
        } catch (JSONException ex) {
            // do nothing
        }
    }

    /**
     * Each callback overwrites flurrySecureId with the newest id, which getIdentifiers then
     * reports.
     */
    final OathAgent.GUIDFetchListener guidFetchListener = new OathAgent.GUIDFetchListener() {
        @Override
        public void onGUIDFetched(String secureId) {
            Analytics.this.flurrySecureId = secureId;
        }
    };

    /**
     * Empty on purpose; init fills context, consentProvider and mExecutor on the new object.
     */
    Analytics() {

    }

    void startSnoopy(@NonNull final YSNSnoopy.YSNTypeSafeMap properties) {
        YSNSnoopy.getInstance().start(properties);
    }

    void registerFlurryGuidListener() {
        OathAgent.registerGUIDFetchListener(guidFetchListener);
    }

    /**
     * Installs the privacy logger before registering this instance as a PrivacyClient, the
     * interface that getIdentifiers implements.
     */
    void setupPrivacyClient() {
        PrivacyLog.initLogger(new PrivacyLogger());
        PrivacyManager.registerClient(this);
    }

    /**
     * Unpacks each EventParam from the map and passes them by position to logEventTrigger; the
     * reason code goes as yrc.value, the type and trigger as their wrapped values, and the last
     * argument is always null.
     */
    void logEvent(@NonNull final String name, @NonNull final Config.EventType eventType,
                  @NonNull final Config.EventTrigger eventTrigger, @Nullable final EventParamMap paramMap) {
        boolean userInteraction = paramMap.get(Config.EventParam.USER_INTERACTION);
        Config.ReasonCode yrc = paramMap.get(Config.EventParam.REASON_CODE);
        long spaceId = paramMap.get(Config.EventParam.SPACE_ID);
        String sdkName = paramMap.get(Config.EventParam.SDK_NAME);
        List<Map<String, String>> linkedViews = paramMap.get(Config.EventParam.LINKED_VIEWS);
        Map<String, ?> customParams = paramMap.get(Config.EventParam.CUSTOM_PARAMS);
        List<String> paramPriority = paramMap.get(Config.EventParam.PARAM_PRIORITY);

        YSNSnoopy.getInstance().logEventTrigger(name, eventType.eventType,
                spaceId, userInteraction, customParams,
                linkedViews, yrc.value, sdkName,
                eventTrigger.eventTrigger, paramPriority, null);
    }

    /**
     * Only the custom params and the direct-log host name are taken from the map; samplePrecent is
     * passed through unchanged as a 0 to 100 value.
     */
    void logDirectEvent(@NonNull String name, @Nullable EventParamMap paramMap, @IntRange(from = 0, to = 100) int samplePrecent) {
        YSNSnoopy.getInstance().logDirectEvent(name,
                paramMap.get(Config.EventParam.CUSTOM_PARAMS),
                samplePrecent,
                paramMap.get(Config.EventParam.LOG_DIRECT_HOST_NAME));
    }

    /**
     * Logs a network communication time event; the optional values are read from the param map.
     *
     * @param requestId    A non-null identifier for the request
     * @param method       A non-null HTTP method ex. "GET" "POST" "PUT" "HEAD" etc
     * @param timeInMillis A long integer in totalMillis for the time it took to complete this request
     * @param statusCode   An integer HTTP response code [100-600]
     * @param paramMap     The optional telemetry parameters
     */
    void logTelemetry(@NonNull String requestId,
                      @NonNull String method,
                      @NonNull @IntRange(from = -1) long timeInMillis,
                      @NonNull @IntRange(from = 100, to = 600) int statusCode,
                      @NonNull TelemetryParamMap paramMap) {

        // Whether APP_STATE is present, not its value, picks the app-state branch; its value then
        // becomes isUserInteraction.
        boolean isAppState = paramMap.contains(Config.TelemetryParam.APP_STATE);
        boolean isUserInteraction = isAppState ? paramMap.get(Config.TelemetryParam.APP_STATE) : false;
        boolean ignoreSampling = paramMap.get(Config.TelemetryParam.IGNORE_SAMPLING);
        int requestRetries = paramMap.get(Config.TelemetryParam.NUMBER_OF_RETRIES);
        long startTime = paramMap.get(Config.TelemetryParam.START_TIME_IN_MILLIS);
        long bytesReceived = paramMap.get(Config.TelemetryParam.BYTES_RECEIVED);
        long bytesSent = paramMap.get(Config.TelemetryParam.BYTES_SENT);
        long sslTime = paramMap.get(Config.TelemetryParam.SSL_TIME);
        long connect = paramMap.get(Config.TelemetryParam.CONNECT);
        long dnsResolution = paramMap.get(Config.TelemetryParam.DNS_RESOLUTION);
        long firstByte = paramMap.get(Config.TelemetryParam.FIRST_BYTE);
        long upload = paramMap.get(Config.TelemetryParam.UPLOAD);

        String networkType = paramMap.get(Config.TelemetryParam.NETWORK_TYPE);
        // The status code is sent as its decimal string, e.g. 404 becomes "404".
        String responseCode = Integer.toString(statusCode);
        String executionFailureDescription = paramMap.get(Config.TelemetryParam.SESSION_ID);
        String errorResponse = paramMap.get(Config.TelemetryParam.REQUEST_ID);
        String serverIp = paramMap.get(Config.TelemetryParam.SERVER_IP);
        Map<String, String> customParams = paramMap.get(Config.TelemetryParam.CUSTOM_PARAMS);

        // A start time of zero is treated as not given, so the start is back-dated from now; e.g.
        // timeInMillis 250 at wall time 10,000 gives startTime 9,750.
        if (startTime == 0) {
            startTime = System.currentTimeMillis() - timeInMillis;
        }

        // Branches in order: app state present wins even when custom params exist; otherwise
        // custom params choose the shorter overload; only when both are absent are bytes sent,
        // SSL, DNS, connect, first-byte and upload times and the server IP passed on.
        if (isAppState) {
            sTelemetryInstance.logNetworkCommunicationTimeWithAppState(
                    ignoreSampling,
                    executionFailureDescription,
                    errorResponse,
                    requestId,
                    startTime,
                    timeInMillis,
                    method,
                    bytesReceived,
                    responseCode,
                    requestRetries,
                    networkType,
                    isUserInteraction,
                    customParams
            );
            return;
        }

        if (customParams != null) {
            sTelemetryInstance.logNetworkCommunicationTime(
                    ignoreSampling,
                    executionFailureDescription,
                    errorResponse,
                    requestId,
                    startTime,
                    timeInMillis,
                    method,
                    bytesReceived,
                    responseCode,
                    requestRetries,
                    networkType,
                    customParams
            );
            return;
        }

        sTelemetryInstance.logNetworkCommunicationTime(
                ignoreSampling,
                executionFailureDescription,
                errorResponse,
                requestId,
                startTime,
                timeInMillis,
                method,
                bytesReceived,
                bytesSent,
                sslTime,
                responseCode,
                requestRetries,
                networkType,
                dnsResolution,
                connect,
                firstByte,
                upload,
                serverIp
        );
    }

    void logTelemetryEvent(@NonNull String eventName, @NonNull Map<String, String> customParams, boolean ignoreSampling) {
        sTelemetryInstance.logEvent(ignoreSampling, eventName, customParams);
    }

    void logMemoryStats(@NonNull String eventName,
                        @NonNull Context context) {
        sTelemetryInstance.logMemoryPss(eventName, context);
    }

    /**
     * Unlike the Runnable overload, the caller supplies the measured time in nanoseconds directly.
     */
    void logDurationEvent(@NonNull String eventName,
                          @NonNull @IntRange(from = 0) long timeInNanos,
                          @NonNull ColdStartParamMap paramMap) {
        boolean ignoreSample = paramMap.get(Config.TelemetryParam.IGNORE_SAMPLING);
        String networkType = paramMap.get(Config.TelemetryParam.NETWORK_TYPE);
        Map<String, String> customParams = paramMap.get(Config.TelemetryParam.CUSTOM_PARAMS);
        sTelemetryInstance.logDurationEvent(ignoreSample, eventName, timeInNanos, networkType, customParams);
    }

    /**
     * Hands the runnable and the optional handler to TelemetryLog together with the map's
     * sampling, network and custom params.
     */
    void logDurationEvent(@NonNull String eventName,
                          @NonNull Runnable runnable,
                          @Nullable Handler handler,
                          @NonNull ColdStartParamMap paramMap) {

        boolean ignoreSample = paramMap.get(Config.TelemetryParam.IGNORE_SAMPLING);
        String networkType = paramMap.get(Config.TelemetryParam.NETWORK_TYPE);
        Map<String, String> customParams = paramMap.get(Config.TelemetryParam.CUSTOM_PARAMS);
        sTelemetryInstance.logDurationEvent(ignoreSample, eventName, runnable, handler, networkType, customParams);
    }

    void logLocationEvent(@NonNull Location location,
                          @Nullable EventParamMap paramMap) {
        YSNSnoopy.getInstance().logLocationEvent(location, paramMap.get(Config.EventParam.CUSTOM_PARAMS));
    }

    @NonNull
    String applicationSpaceId() {
        return YSNSnoopy.getInstance().getApplicationSpaceId();
    }

    void logClick(long value, Map<String, Object> adClickParams,
                  Map<String, Object> yieldClickParams) {
        YSNSnoopy.getInstance().logClick(value, adClickParams, yieldClickParams);
    }

    static void setGlobalParameter(@NonNull String name, int value) {
        YSNSnoopy.getInstance().setGlobalParameter(name, value);
    }

    static void setGlobalParameter(@NonNull String name, @NonNull String value) {
        YSNSnoopy.getInstance().setGlobalParameter(name, value);
    }

    void trackWebView(WebView webView, OathAnalytics.CompletionCallback callback) {
        YSNSnoopy.getInstance().trackWebView(webView, callback);
    }


    HttpCookie getWVCookie() {
        return YSNSnoopy.getInstance().getWVCookie();
    }

    static void enableTelemetry(@NonNull Context context, boolean shouldEnableMemoryTracking) {
        sTelemetryInstance.enableTracking(shouldEnableMemoryTracking, context);
    }

    static void setLocationCriteria(@NonNull Criteria criteria) {
        YSNSnoopy.getInstance().setLocationCriteria(criteria);
    }

    static void setUserId(@NonNull String userId) {
        YSNSnoopy.getInstance().setUserId(userId);
    }

    static boolean isAppForeground() {
        return YSNSnoopy.getInstance().isAppForeground();
    }

    /**
     * Builds a new map on each call; it stays empty until the Flurry callback has delivered a
     * non-empty id, then holds that id under flurry_guid.
     */
    @Override
    public Map<String, String> getIdentifiers() {
        final Map<String, String> identifiers = new HashMap<>();

        if (flurrySecureId != null && flurrySecureId.length() > 0) {
            identifiers.put("flurry_guid", flurrySecureId);
        }

        return identifiers;
    }

    /**
     * Does nothing when TelemetryLog.getInstance gave null at class load.
     */
    void addTelemetrySamplingTable(@NonNull Map<String, Float> samplingTable) {
        if(sTelemetryInstance != null) {
            sTelemetryInstance.addSamplingTable(samplingTable);
        }
    }

    void removeTelemetrySamplingTableKey(String key) {
        if(sTelemetryInstance != null) {
            sTelemetryInstance.removeSamplingTableKey(key);
        }
    }

    void setTelemetryDefaultSamplingPercentage(@FloatRange(from = 0.0, to = 1.0) float samplingPercentage) {
        sTelemetryInstance.setDefaultSamplingPercentage(samplingPercentage);
    }

    /**
     * The start call carries only the method name; the sampling flag, network type and custom
     * params are given here at stop.
     */
    void logDurationStop(
            @NonNull String method,
            @NonNull ColdStartParamMap paramMap) {

        boolean ignoreSample = paramMap.get(Config.TelemetryParam.IGNORE_SAMPLING);
        String networkType = paramMap.get(Config.TelemetryParam.NETWORK_TYPE);
        Map<String, String> customParams = paramMap.get(Config.TelemetryParam.CUSTOM_PARAMS);
        sTelemetryInstance.logDurationStop(ignoreSample, method, networkType, customParams);
    }

    void logDurationStart(@NonNull String method) {
        sTelemetryInstance.logDurationStart(method);
    }

}
