/*
 * Starts and fronts the analytics tracker. init runs once under a class lock and sets up, in
 * order, the install referrer, crash manager, consent, the tracker with its i13n and Flurry
 * reporters, ad id notification and privacy listeners. It then queues accessibility, cookie and
 * crash reporting to a pool thread. The static fields instance and initialized are the shared
 * state, and getInstance and startComscore's task require init to have finished. parseConfig can
 * start comScore and replace the container and state alias maps. logEvent dispatches by event type
 * ordinal, while trackEvent samples and then defers the work to a task.
 */
package app.analytics2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.flurry.android.bridge.analytics.AnalyticsBridge$AdIdProvider;
import com.google.common.base.Predicates;
import com.quatador.mobile.analytics.Config$EventContainerType;
import com.quatador.mobile.analytics.Config$EventTrigger;
import com.quatador.mobile.analytics.Config$EventType;
import com.quatador.mobile.analytics.Config$ReasonCode;
import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator;
import com.quatador.mobile.analytics.YSNContainer;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import app.analytics2.perf.StartupTimings;
import app.cookie.AdIdentity;
import app.cookie.CookieHelper;
import app.cookie.sync.CookieSessionProvider;
import app.acookie.ACookieProvider;
import app.acookie.CookieChangeListener;
import app.flurry.core.FlurryCore;
import app.flurry.core.FlurryLog;
import app.flurry.sdk.ConsentSettings;
import app.flurry.sdk.adid.AdIdNotifier;
import app.privacy2.ParamsProvider;
import app.privacy2.PrivacyEvents;
import app.privacy2.PrivacyManager;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;
import compat.os.SdkVersions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the entry point for all Oath Analytics related initialization.
 */
public class OathAnalytics implements ParamsProvider {
    /**
     * Set once by init; static helpers such as startComscore dereference it, so they depend on
     * init having run first.
     */
    public static OathAnalytics instance;
    /**
     * Shared pool from ThreadPoolExecutorSingleton, stored by init and used to run the deferred
     * startup task.
     */
    public ExecutorService executor;
    public Application application;
    public InstallReferrerTracker installReferrer;
    /**
     * Set true by init after foreground setup but before the background task is queued;
     * getInstance, startComscore's task and isValidString all check it.
     */
    public static boolean initialized;
    /**
     * Volatile because startComscore's task reads and writes it on pool threads; once it is true,
     * later startComscore calls do nothing.
     */
    public static volatile boolean comscoreStarted = false;
    /**
     * Set by parseConfig when the config's enableComscore flag is true.
     */
    public static volatile boolean comscoreEnabled = false;

    /**
     * Consent source built in init; its consent settings feed the tracker builder, and its config
     * map and consent string gate and label comScore.
     */
    public ComScoreConsent identity;
    /**
     * Created inside init's background task, so it stays null until that task runs.
     */
    public AccessibilityHelper accessibilityHelper;
    /**
     * Reported by getParams under flurry_guid only while it is non-null and non-empty.
     */
    public String flurryGuid;

    /**
     * Sampling and dispatch helper that trackEvent consults; static, so every instance and call
     * share it.
     */
    public static TelemetryLogger policy = TelemetryLogger.INSTANCE;

    /**
     * Handed to AdIdNotifier by initAdId; the anonymous class declares no methods of its own.
     */
    public final AdIdNotifier.Listener adIdListener = new AdIdNotifier.Listener() {};

    /**
     * Returns true only when init has completed and the string is neither null nor empty; before
     * init, every input, e.g. "abc", yields false.
     */
    public static boolean isValidString(String _str) {
        boolean check = false;
        if (initialized) {
            if (TextUtils.isEmpty(_str)) {
                // The exception is only created, never thrown
                new IllegalArgumentException("The given value cannot be null or empty");
            } else {
                check = true;
            }
        }
        return check;
    }

    // start comscore
    public static void startComscore() throws IllegalStateException {
        // The work runs on a pool thread, so the caller returns at once, and the
        // IllegalStateException for an uninitialized tracker is raised on that thread rather than
        // in the caller.
        ThreadPoolExecutorSingleton.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!initialized) {
                                    throw new IllegalStateException("Analytics not initialized!");
                                }

                                Map<String, String> consentConfig = instance.identity.getConfigMap();

                                if (!comscoreStarted) {
                                    YSNAppLifecycleEventGenerator generator = YSNSnoopy.d().a;
                                    // All three must hold: the lifecycle generator exists
                                    // (startSnoopy creates it only on the main thread), its h_4 is
                                    // positive, and the consent config is non-empty. Otherwise
                                    // comScore stays unstarted and a later call can try again.
                                    if (generator != null
                                            && generator.h_4 > 0
                                            && (consentConfig != null && !consentConfig.isEmpty())) {
                                        PublisherConfiguration.Builder builder =
                                                new PublisherConfiguration.Builder()
                                                        .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                                                        .secureTransmission(true);

                                        // Adds a publisher secret only for comScore SDK major
                                        // versions 5 and below; see applyPublisherSecret.
                                        applyPublisherSecret(builder, Analytics.getVersion());

                                        HashMap<String, String> persistentLabels = new HashMap<>();
                                        // The consent string is attached to the comScore client as
                                        // the persistent label cs_ucfr.
                                        persistentLabels.put(
                                                "cs_ucfr",
                                                instance.identity.getConsentString());
                                        builder.persistentLabels(persistentLabels);

                                        // The configured client is registered before data
                                        // collection starts on the next call.
                                        Analytics.getConfiguration().addClient(builder.build());

                                        // Start data collection.
                                        Analytics.start(instance.application.getApplicationContext());
                                        // Set only after start returns, so an exception in the
                                        // steps above leaves the flag false and allows a retry.
                                        comscoreStarted = true;
                                    }
                                }
                            }
                        });
    }

    /**
     * Returns the OathAnalytics instance if it's initialized.
     *
     * @return a OathAnalytics instance
     * @throws IllegalStateException if Oath analytics is not initialized
     */
    public static OathAnalytics getInstance() {
        if (!initialized) {
            throw new IllegalStateException("Analytics not initialized!");
        }
        return instance;
    }

    /**
     * Synchronized and guarded by initialized, so a second call skips setup but still records its
     * own OathAnalyticsInit timing. The foreground steps run in a fixed order, and the remaining
     * work goes to a pool thread.
     */
    public static synchronized void init(SnoopyConfig.Builder builder) {
        long startTime = SystemClock.elapsedRealtime();

        // Creates a singleton object, if it's not already created.
        if (!initialized) {
            instance = new OathAnalytics();
            // The Application comes out of the tracker builder's value map; startSnoopy later
            // reads the same entry.
            instance.application = (Application) builder.builder.values.get(((YSNSnoopy.a) null).a.name);

            long installReferrerStart = SystemClock.elapsedRealtime();
            instance.installReferrer = new InstallReferrerTracker();
            instance.installReferrer.connectReferrerClient(instance.application);
            StartupTimings.record("InstallReferrerInit", SystemClock.elapsedRealtime() - installReferrerStart);

            long priritraStart = SystemClock.elapsedRealtime();
            // The crash manager receives the same builder entry that startSnoopy later reads as
            // flurryApiKey.
            PririTraManager.initialize(instance.application,
                    (String) builder.builder.values.get(((YSNSnoopy.a) null).c.name), null);
            StartupTimings.record("YCMInit", SystemClock.elapsedRealtime() - priritraStart);

            instance.identity = new ComScoreConsent(instance.application.getApplicationContext());
            // Consent settings must be stored in the builder before startSnoopy, which reads this
            // entry and passes it to the Flurry adapter.
            builder.builder.set(((YSNSnoopy.a) null).m, instance.identity.buildConsentSettings());

            long snoopyStart = SystemClock.elapsedRealtime();
            instance.startSnoopy(builder.builder);
            StartupTimings.record("SnoopyInit", SystemClock.elapsedRealtime() - snoopyStart);

            // Ad id wiring runs after the tracker has started; see initAdId for the SDK-level
            // check.
            instance.initAdId();

            // Observe privacy events
            OathAnalytics analytics = instance;
            // Privacy events go to a PrivacyConfigListener, and this instance, a ParamsProvider
            // through getParams, is registered with PrivacyManager.
            PrivacyEvents.subscribe(new PrivacyConfigListener());
            PrivacyManager.registerListener(analytics);

            // Marked before the background task is queued, so the task's calls back into the
            // instance run against an initialized tracker.
            initialized = true;
            // Records the SDK version as a global parameter, using the same call that setParameter
            // uses.
            YSNSnoopy.d().j("oasdkver", "6.18.0");

            // Deferred work: accessibility reporting, cookie hand-off to the Flurry ad id
            // provider, and crash reporting from the previous run.
            Runnable initTask = new Runnable() {
                @Override
                public void run() {
                    // Report the enabled accessibility features
                    instance.accessibilityHelper = new AccessibilityHelper(instance.application);
                    AccessibilityHelper helper = instance.accessibilityHelper;
                    // Each enabled bit adds a key built by feedbackKey, capabilityKey or flagKey,
                    // mapped to "1". With only bit 32 enabled, the map gets feedbackKey(32),
                    // capabilityKey(32) and flagKey(32).
                    Map<String, String> properties = new HashMap<>();
                    if (helper.isEnabled(32)) {
                        properties.put(helper.feedbackKey(32), "1");
                    }
                    if (helper.isEnabled(16)) {
                        properties.put(helper.feedbackKey(16), "1");
                    }
                    if (helper.isEnabled(8)) {
                        properties.put(helper.feedbackKey(8), "1");
                    }
                    if (helper.isEnabled(2)) {
                        properties.put(helper.feedbackKey(2), "1");
                    }
                    if (helper.isEnabled(1)) {
                        properties.put(helper.feedbackKey(1), "1");
                    }
                    if (helper.isEnabled(4)) {
                        properties.put(helper.capabilityKey(4), "1");
                    }
                    if (helper.isEnabled(32)) {
                        properties.put(helper.capabilityKey(32), "1");
                    }
                    if (helper.isEnabled(16)) {
                        properties.put(helper.capabilityKey(16), "1");
                    }
                    if (helper.isEnabled(2)) {
                        properties.put(helper.capabilityKey(2), "1");
                    }
                    if (helper.isEnabled(1)) {
                        properties.put(helper.capabilityKey(1), "1");
                    }
                    if (helper.isEnabled(8)) {
                        properties.put(helper.capabilityKey(8), "1");
                    }
                    if (helper.isEnabled(128)) {
                        properties.put(helper.flagKey(128), "1");
                    }
                    if (helper.isEnabled(2)) {
                        properties.put(helper.flagKey(2), "1");
                    }
                    if (helper.isEnabled(16)) {
                        properties.put(helper.flagKey(16), "1");
                    }
                    if (helper.isEnabled(256)) {
                        properties.put(helper.flagKey(256), "1");
                    }
                    if (helper.isEnabled(32)) {
                        properties.put(helper.flagKey(32), "1");
                    }
                    if (helper.isEnabled(4)) {
                        properties.put(helper.flagKey(4), "1");
                    }
                    if (helper.isEnabled(64)) {
                        properties.put(helper.flagKey(64), "1");
                    }
                    EventParamsBuilder accessibilityBuilder;
                    // When no feature is enabled, no accessibility event is logged at all, rather
                    // than an empty one.
                    if (properties.size() == 0) {
                        accessibilityBuilder = null;
                    } else {
                        accessibilityBuilder = EventParamsBuilder.createDefault();
                        // The collected map travels as the event's custom params, which logEvent
                        // passes on to the tracker.
                        accessibilityBuilder.params.values.put(ParamKeys.customParams.name, properties);
                    }

                    if (accessibilityBuilder != null) {
                        // Sets the SDK name in the same bag that logEvent reads it back from.
                        accessibilityBuilder.params.values.put(ParamKeys.sdkName.name, "oathanalytics_android");
                        instance.logEvent(
                                "accessibility",
                                Config$EventType.STANDARD,
                                Config$EventTrigger.UNCATEGORIZED,
                                Config$EventContainerType.UNKNOWN,
                                accessibilityBuilder);
                    }

                    // Pass the cookie ids to the Flurry ad id provider
                    Context context = instance.application.getApplicationContext();
                    long setFlurryAtart = SystemClock.elapsedRealtime();
                    // Double-checked locking, so concurrent callers end up sharing a single
                    // AdIdCookieProvider.
                    if (AdIdCookieProvider.instance == null) {
                        synchronized (AdIdCookieProvider.class) {
                            if (AdIdCookieProvider.instance == null) {
                                AdIdCookieProvider.instance = new AdIdCookieProvider();
                            }
                        }
                    }
                    final AdIdCookieProvider adIdCookieProvider = AdIdCookieProvider.instance;
                    AdIdentity id = ((CookieSessionProvider) CookieHelper.getProvider(context)).getCookieData();
                    // The b cookie is passed only when it is present and unexpired; otherwise it
                    // arrives later through the change listener added below.
                    if (id != null && id.bCookie != null && !id.bCookie.hasExpired()) {
                        AnalyticsBridge$AdIdProvider.a(AnalyticsBridge$AdIdProvider.ExternalIdEnum.bCookie,
                                id.bCookie.getValue());
                    }
                    // The a1 and a3 values come from the ACookieProvider's current cookie and are
                    // handed over unconditionally.
                    String ghostCookie = ACookieProvider.getInstance(context).getCookie().a().getValue();
                    String ghostCookies3 = ACookieProvider.getInstance(context).getCookie().c().getValue();
                    AnalyticsBridge$AdIdProvider.a(AnalyticsBridge$AdIdProvider.ExternalIdEnum.a1Cookie, ghostCookie);
                    AnalyticsBridge$AdIdProvider.a(AnalyticsBridge$AdIdProvider.ExternalIdEnum.a3Cookie, ghostCookies3);
                    // In case B cookie is changed
                    BCookieProvider.b listener = (cookie, cookieString) ->
                        adIdCookieProvider.onBCookieLoaded(cookie, cookieString);
                    ((CookieSessionProvider) CookieHelper.getProvider(context)).addListener(listener);

                    // In case A cookie is changed
                    CookieChangeListener listener1 = (acookie) -> adIdCookieProvider.onAcookieLoaded(acookie);
                    // Adding under the provider's monitor keeps this add from interleaving with
                    // other code that locks the same provider.
                    ACookieProvider aCookieProvider = ACookieProvider.getInstance(context);
                    synchronized (aCookieProvider) {
                        aCookieProvider.observers.add(listener1);
                    }

                    StartupTimings.record("SetCookieToFlurryInit", SystemClock.elapsedRealtime() - setFlurryAtart);

                    // didCrashOnLastLoad can throw InterruptedException; the catch restores the
                    // thread's interrupt flag so the pool can still see it.
                    try {
                        /* If the application crashed after app was last loaded,
                         * we will notify analytics */
                        if(PririTraManager.didCrashOnLastLoad()) {
                            // Reported through trackEvent with no attributes and timed false, so
                            // it still passes through the sampling check first.
                            instance.trackEvent("oacrash", null, false);
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            };

            // The pool is stored on the instance before the deferred task is handed to it.
            instance.executor = ThreadPoolExecutorSingleton.getInstance();
            instance.executor.execute(initTask);
        }
        // Recorded on every call, including repeat calls that skip setup.
        StartupTimings.record("OathAnalyticsInit", SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * The two keys are read in separate try blocks, so a missing or non-boolean enableComscore
     * still lets the overrides apply. getBoolean throws for a missing key, which leaves comScore
     * off.
     */
    public static void parseConfig(JSONObject config) {
        try {
            if (config.getBoolean("enableComscore")) {
                comscoreEnabled = true;
                startComscore();
            }
        } catch (JSONException e) {
            // this is an optional parameter
        }

        try {
            // Extract and register any state overrides
            JSONObject overrides = config.getJSONObject("containerStateOverrides");
            if (overrides != null) {
                parseStateOverrides(overrides);
            }
        } catch (JSONException e) {
            // Overrides are optional
        }
    }

    /**
     * Builds fresh alias maps and swaps them into YSNSnoopy only at the end, replacing any earlier
     * overrides. Example: {"home":{"short":"h","state":{"open":"o","shut":""}}} yields the
     * container alias home→h and the state aliases home→{open→o}.
     */
    public static void parseStateOverrides(JSONObject overrides) {
        Iterator<String> iter = overrides.keys();

        ConcurrentHashMap<String, String> containerAliases = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, ConcurrentHashMap<String, String>> stateAliases = new ConcurrentHashMap<>();

        while (iter.hasNext()) {
            String containerName = iter.next();
            JSONObject overrideObj = overrides.optJSONObject(containerName);

            if (overrideObj != null) {
                // optString yields an empty string when short is absent, so only non-blank aliases
                // are kept.
                String containerAlias = overrideObj.optString("short");
                if (!TextUtils.isEmpty(containerAlias)) {
                    containerAliases.put(containerName, containerAlias);
                }
            }

            JSONObject state = overrideObj != null ? overrideObj.optJSONObject("state") : null;
            if (state != null) {
                Iterator<String> stateKeys = state.keys();
                ConcurrentHashMap<String, String> overrideMap = new ConcurrentHashMap<>();
                while (stateKeys.hasNext()) {
                    String stateKey = stateKeys.next();
                    // Blank state values are skipped, as in the shut entry of the example above.
                    if (!TextUtils.isEmpty(state.optString(stateKey))) {
                        overrideMap.put(stateKey, state.optString(stateKey));
                    }
                }

                // A container whose state values are all blank gets no entry at all.
                if (overrideMap.size() > 0) {
                    stateAliases.put(containerName, overrideMap);
                }
            }
        }

        // Assigned last, so these fields hold either the previous maps or the complete new ones,
        // never a half-filled map.
        YSNSnoopy.s = containerAliases;
        YSNSnoopy.t = stateAliases;
    }

    /**
     * Forwards a global key-value pair to the tracker singleton; init uses the same call for
     * oasdkver, and startSnoopy uses it for the install referrer.
     */
    public static void setParameter(String key, String value)
    {
        YSNSnoopy.d().j(key, value);
    }

    /**
     * Sets the publisher secret when the comScore SDK major version is 5 or lower.
     */
    public static void applyPublisherSecret(
            PublisherConfiguration.Builder pubConfigBuilder, String versionStr) {
        if (!TextUtils.isEmpty(versionStr)) {
            // Only the part before the first dot counts: "5.8.1" gives 5 and sets the secret,
            // "6.0" gives 6 and does not. A non-numeric leading part makes parseInt throw
            // NumberFormatException.
            Integer majorVersion = Integer.valueOf(Integer.parseInt(versionStr.split("\\.")[0]));
            if (majorVersion <= 5) {
                pubConfigBuilder.publisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
            }
        }
    }

    /**
     * Returns a new map on each call, empty unless flurryGuid holds text.
     */
    @Override
    public Map<String,String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (flurryGuid != null && flurryGuid.length() > 0) {
            map.put("flurry_guid", flurryGuid);
        }
        return map;
    }

    /**
     * Logs an event through {@link YSNSnoopy}.
     * @param eventName The name for an event.
     * @param type The type of the event.
     * @param trigger The trigger of the event.
     * @param container The container type of the event.
     * @param eventParamsBuilder The EventParamsBuilder that contains all parameters for the event.
     */
    public void logEvent(
            String eventName,
            Config$EventType type,
            Config$EventTrigger trigger,
            Config$EventContainerType container,
            EventParamsBuilder eventParamsBuilder) {

        // userInteraction and spaceId are unboxed and reasonCode is dereferenced, so the builder
        // must hold all three or a NullPointerException follows.
        boolean hasUserInteracted = (Boolean) eventParamsBuilder.params.values.get(ParamKeys.userInteraction.name);
        Config$ReasonCode reasonCode = (Config$ReasonCode) eventParamsBuilder.params.values.get(ParamKeys.reasonCode.name);

        long spaceId = (Long) eventParamsBuilder.params.values.get(ParamKeys.spaceId.name);
        String sdkName = (String) eventParamsBuilder.params.values.get(ParamKeys.sdkName.name);

        List<Map<String, String>> linkedViews =
                (List<Map<String, String>>) eventParamsBuilder.params.values.get(ParamKeys.linkedViews.name);
        Map<String, ?> customParams = (Map<String, ?>) eventParamsBuilder.params.values.get(ParamKeys.customParams.name);
        List<String> paramPriority = (List<String>) eventParamsBuilder.params.values.get(ParamKeys.paramPriority.name);

        YSNSnoopy snoopy = YSNSnoopy.d();
        YSNSnoopy.YSNEventType eventType = type.eventType;
        // The reason code's value also serves as the listener mask in the ordinal-4 branch.
        int reasonValue = reasonCode.value;
        YSNSnoopy.YSNEventTrigger eventTrigger = trigger.eventTrigger;
        YSNContainer.ContainerType containerType = container.containerType;

        // Dispatch by the ordinal of the event type
        int ordinal = eventType.ordinal();
        if (ordinal != 2) {
            if (ordinal != 3) {
                if (ordinal != 4) {
                    if (ordinal != 5) {
                        snoopy.h(eventName, spaceId, eventType, hasUserInteracted, customParams, linkedViews,
                                reasonValue, sdkName, eventTrigger, containerType, paramPriority, null);
                    } else {
                        snoopy.h(eventName, spaceId, eventType, hasUserInteracted, customParams, linkedViews,
                                reasonValue, sdkName,
                                eventTrigger == YSNSnoopy.YSNEventTrigger.UNCATEGORIZED
                                        ? YSNSnoopy.YSNEventTrigger.NOTIFICATION : eventTrigger,
                                containerType, paramPriority, null);
                    }
                } else if (eventName != null && snoopy.f() && !eventName.startsWith("app_")) {
                    // Reached only with a non-null name not starting with app_ and when snoopy.f()
                    // returns true. Custom params are copied into a new map, so listeners cannot
                    // change the caller's top-level map through this event.
                    Map<String, Object> eventParams =
                            customParams == null ? new HashMap<>() : new HashMap<String, Object>(customParams);
                    String containerName = YSNSnoopy.b(snoopy.c(containerType));
                    String launchingState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
                    YSNAppLifecycleEventGenerator generator = snoopy.a;
                    // Without a lifecycle generator, the container state defaults to LAUNCHING.
                    String containerState = generator != null ? generator.c(snoopy.c(containerType)) : launchingState;
                    SnoopyEvent event = new SnoopyEvent(YSNSnoopy.YSNEventType.TIMED_END, eventName, 0L, eventParams,
                            true, containerName, containerState, sdkName, snoopy.e(), eventTrigger, paramPriority);
                    // A listener gets the event only if its getFlags mask shares a bit with the
                    // reason value: flags 6 and reason 2 match, flags 4 and reason 2 do not.
                    for (EventListener listener : snoopy.b) {
                        if ((listener.getFlags() & reasonValue) != 0) {
                            listener.handleEvent(event);
                        }
                    }
                }
            } else {
                snoopy.i(eventName, spaceId, customParams, reasonValue, sdkName, eventTrigger, containerType,
                        paramPriority);
            }
        }
    }

    /**
     * The API starts an event tracking.
     *
     * @param eventName The name for an event.
     * @param attributes The attributes to set for the event.
     * @param timed Passed to the sampling check.
     */
    public void trackEvent(
            String eventName, Map<String, String> attributes, boolean timed) {
        // Sampling is decided first; when shouldSample returns false, the event is dropped before
        // any attribute handling.
        TelemetryLogger logger = policy;

        // check sample
        if (!logger.shouldSample(timed, eventName)) {
            return;
        }
        // Attributes go through shallowCopy on the calling thread, then a TimedEventTask runs on
        // the logger's executor, so trackEvent returns before the event is recorded.
        Map<String, String> processed = logger.shallowCopy(attributes);
        // execute on bg thread
        logger.executor.execute(
                new TimedEventTask(logger, timed, eventName, processed));
    }

    /**
     * Below SDK level 16 it only logs. Otherwise it installs the listener, then notifies at once
     * if Flurry's id provider is ready, or subscribes the notifier's ready callback to notify
     * later.
     */
    public void initAdId() {
        final AdIdNotifier.Listener listener = adIdListener;
        if (SdkVersions.isAtLeast(16)) {
            AdIdNotifier.listener = listener;
            if (FlurryCore.getInstance().idProvider.isReady()) {
                AdIdNotifier.notifyListener();
            } else {
                FlurryLog.log(3, "OathAgent", "Waiting for ID provider.");
                FlurryCore.getInstance().idProvider.subscribe(AdIdNotifier.readyCallback);
            }
        } else {
            FlurryLog.log(6, "OathAgent", "Device SDK Version older than 16");
        }
    }

    /**
     * Holds the tracker singleton's monitor for the whole start, and snoopy.c guards it, so only
     * the first completed start configures listeners. A null builder on that call throws
     * IllegalArgumentException.
     */
    public void startSnoopy(YSNSnoopy.b builder) {
        YSNSnoopy snoopy = YSNSnoopy.d();
        synchronized (snoopy) {
            if (!snoopy.c) {
                if (builder == null) {
                    throw new IllegalArgumentException("$NPY started with invalid parameters");
                }
                // Copies each builder entry onto the tracker's fields; each cast assumes the entry
                // holds the type shown, or a ClassCastException follows.
                Application application = (Application) builder.values.get(((YSNSnoopy.a) null).a.name);
                snoopy.m = (Long) builder.values.get(((YSNSnoopy.a) null).b.name);
                String flurryApiKey = (String) builder.values.get(((YSNSnoopy.a) null).c.name);
                String flurrySetting = (String) builder.values.get(((YSNSnoopy.a) null).d.name);
                snoopy.d = (YSNSnoopy.YSNEnvironment) builder.values.get(((YSNSnoopy.a) null).e.name);
                snoopy.e = (YSNSnoopy.YSNFlavor) builder.values.get(((YSNSnoopy.a) null).f.name);
                snoopy.f = (Boolean) builder.values.get(((YSNSnoopy.a) null).g.name);
                snoopy.g = (Boolean) builder.values.get(((YSNSnoopy.a) null).h.name);
                snoopy.h_4 = (YSNSnoopy.YSNLogLevel) builder.values.get(((YSNSnoopy.a) null).i.name);
                snoopy.i = (Boolean) builder.values.get(((YSNSnoopy.a) null).j.name);
                snoopy.k = (List) builder.values.get(((YSNSnoopy.a) null).k.name);
                snoopy.j = (Boolean) builder.values.get(((YSNSnoopy.a) null).l.name);
                snoopy.l = (ConsentSettings) builder.values.get(((YSNSnoopy.a) null).m.name);
                // A fresh listener list: the i13n reporter is appended first and the Flurry
                // adapter second, and ReporterBootstrap and the lifecycle generator receive this
                // same list.
                snoopy.b = new ArrayList<>();
                Context applicationContext = application.getApplicationContext();

                long bCookieStart = SystemClock.elapsedRealtime();
                Properties properties = new Properties();
                // Properties is a Hashtable, so a null snoopy.g makes this put throw
                // NullPointerException.
                properties.put("ConfigOptionTargetingOptOut", snoopy.g);
                Predicates.X(CookieHelper.initProvider(applicationContext, properties), null);
                StartupTimings.record("BCookieProviderInit", SystemClock.elapsedRealtime() - bCookieStart);

                long i13nStart = SystemClock.elapsedRealtime();
                // Off the main thread, the error is passed to Predicates.S0 instead of being
                // thrown here. The rest of setup is skipped with snoopy.c still false, so a later
                // call from the main thread can still start the tracker.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Predicates.S0(new IllegalStateException("Start method not called on Main thread!"), snoopy.d);
                } else {
                    snoopy.addObserver(SnoopyStateObserver.getInstance());
                    I13nReporter i13nReporter = new I13nReporter(application, applicationContext, snoopy.m,
                            snoopy.d, snoopy.f, snoopy.h_4, snoopy.i);
                    // A null flavor entry throws NullPointerException at toString here.
                    i13nReporter.setParameter("flavor", snoopy.e.toString());
                    snoopy.b.add(i13nReporter);
                    StartupTimings.record("i13NInit", SystemClock.elapsedRealtime() - i13nStart);

                    long flurryStart = SystemClock.elapsedRealtime();
                    FlurryAnalyticsAdapter flurryAdapter = new FlurryAnalyticsAdapter(applicationContext,
                            flurryApiKey, snoopy.h_4, snoopy.d, flurrySetting, snoopy.k, snoopy.f, snoopy.j,
                            snoopy.l);
                    snoopy.b.add(flurryAdapter);
                    StartupTimings.record("FlurryInit", SystemClock.elapsedRealtime() - flurryStart);

                    // The bootstrap object is not kept; it is built from the context, the listener
                    // list and the configuration.
                    new ReporterBootstrap(applicationContext, snoopy.b, snoopy.d, snoopy.h_4, flurryApiKey);
                    snoopy.c = true;
                    snoopy.a();
                    YSNAppLifecycleEventGenerator generator = snoopy.a =
                            new YSNAppLifecycleEventGenerator(snoopy.b, applicationContext, snoopy.h_4);
                    // Registers the generator's callbacks with the application; from here on,
                    // snoopy.a is non-null, which startComscore's check requires.
                    application.registerActivityLifecycleCallbacks(generator.new a());
                    snoopy.a.g();

                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(
                            "com.yahoo.mobile.client.android.snoopy.partner", 0);
                    // A stored install referrer is forwarded as the referrer parameter.
                    if (sharedPreferences != null) {
                        String referrer = sharedPreferences.getString("INSTALL_REFERRER", null);
                        if (referrer != null) {
                            YSNSnoopy.d().j("referrer", referrer);
                        }
                        // Extra output only for development builds with basic or higher logging
                        if (snoopy.h_4.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()
                                && snoopy.d == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
                            // Only in DEVELOPMENT with log level Basic or higher. If
                            // Predicates.f0() has no result yet, the callback is registered
                            // through Predicates.X; otherwise it is called at once with the
                            // result.
                            DebugInfoCallback callback = new DebugInfoCallback(snoopy);
                            String result = Predicates.f0();
                            if (result == null) {
                                Predicates.X(Predicates.a_4, callback);
                            } else {
                                callback.onResult(result, Predicates.T0(Predicates.b_3 != null ? 0 : 4));
                            }
                        }
                    }
                }
            }
        }
    }
}
