/*
 * Runs a process-wide analytics hub. A single lazily created instance is started once with a typed
 * option map. Start builds a YI13N reporter (SnoopyLogger), a Flurry reporter and a lifecycle
 * generator that shares the same reporter list. The log methods check initialization, copy caller
 * parameters, resolve the container name (through aliases) and state, and number each event from a
 * shared counter. Each event goes to every reporter whose flag bits overlap the requested mask.
 * Global parameters set before start are queued and replayed at the end of start, and screen-view
 * events handled by the SnoopyLogger are also published to observers, with YSNEventFactory
 * registered as one during start.
 */
package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryModule;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.uda.yi13n.YI13N;

import app.analytics2.AnalyticsEvent;
import app.analytics2.EventListener;
import app.analytics2.FlurryAnalyticsAdapter;
import app.analytics2.ParamBag;
import app.analytics2.SnoopyLogger;
import app.analytics2.TimedEvent;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Observers of this hub receive each SCREENVIEW event after the SnoopyLogger has handled it.
 */
public class YSNSnoopy extends Observable {
    /**
     * Published by getInstance with double-checked locking; volatile makes the fully constructed
     * object visible to threads that skip the lock.
     */
    public static volatile YSNSnoopy instance;
    /**
     * Read by resolveAlias to rename container names; while it is null every name passes through
     * unchanged.
     */
    public static ConcurrentMap<String, String> aliases;
    public static ConcurrentMap<String, ConcurrentMap<String, String>> namedStringMaps;
    public static final Object instanceLock = new Object();
    /**
     * Null until start completes; until then container names fall back to APP and container state
     * falls back to LAUNCHING.
     */
    public YSNAppLifecycleEventGenerator lifecycleGenerator;
    /**
     * Created in start, holding the SnoopyLogger first and the Flurry adapter second; null before
     * start, so anything that iterates it must run after start.
     */
    public List<EventListener> reporters;
    public YSNEnvironment environment;
    public YSNFlavor flavor;
    public List<FlurryModule> modules;
    public Consent consent;
    /**
     * Set to true only after both reporters exist on the main thread, and it is never reset, so
     * start runs its body at most once.
     */
    public volatile boolean initialized = false;
    public boolean locationEnabled = false;
    public boolean optOutTargeting = false;
    public YSNLogLevel logLevel = YSNLogLevel.YSNLogLevelNone;
    public boolean delayFlush = false;
    public boolean includeBgSessions = false;
    public long initTime = 0L;
    /**
     * Shared by every event path; the first event gets 0, and a number is used even when no
     * reporter accepts the event.
     */
    public AtomicLong sequenceCounter = new AtomicLong(0L);
    /**
     * Written by every setGlobalParameter(String, int) call, before or after start, so
     * flushPending can replay each counter; a later value for the same name replaces the earlier
     * one.
     */
    public Map<String, Integer> integerProperties = new ConcurrentHashMap<>();
    /**
     * Filled only while the hub is not initialized, and only with non-empty keys and values;
     * flushPending sends these values to the reporters once start has added them.
     */
    public Map<String, String> pendingProperties = new ConcurrentHashMap<>();
    public long spaceId;
    public Criteria locationCriteria;

    /**
     * The options that OathAnalytics.Initializer collects and {@link #start} reads.
     */
    public static final class OPTIONS_KEY {
        public static final TypeSafeMap.Key<Application> APPLICATION = TypeSafeMap.Key.with("application");
        public static final TypeSafeMap.Key<Long> SPACE_ID = TypeSafeMap.Key.with("spaceid");
        public static final TypeSafeMap.Key<String> FLURRY_KEY = TypeSafeMap.Key.with("flurrykey");
        public static final TypeSafeMap.Key<String> APP_VERSION = TypeSafeMap.Key.with("appversion");
        public static final TypeSafeMap.Key<YSNEnvironment> ENVIRONMENT = TypeSafeMap.Key.with("environment");
        public static final TypeSafeMap.Key<YSNFlavor> FLAVOR = TypeSafeMap.Key.with("flavor");
        public static final TypeSafeMap.Key<Boolean> ENABLE_LOCATION = TypeSafeMap.Key.with("location");
        public static final TypeSafeMap.Key<Boolean> OPTOUT_TARGETING = TypeSafeMap.Key.with("optOutTargeting");
        public static final TypeSafeMap.Key<YSNLogLevel> LOG_LEVEL = TypeSafeMap.Key.with("loglevel");
        public static final TypeSafeMap.Key<Boolean> DELAY_FLUSH = TypeSafeMap.Key.with("delayFlush");
        public static final TypeSafeMap.Key<List<FlurryModule>> FLURRY_MODULES = TypeSafeMap.Key.with("flurryModules");
        public static final TypeSafeMap.Key<Boolean> FLURRY_INCLUDE_BACKGROUND_SESSIONS_AS_DAUS = TypeSafeMap.Key.with("includeBgSessionsAsDAUs");
        public static final TypeSafeMap.Key<Boolean> ENABLE_FLURRY_PULSE = TypeSafeMap.Key.with("enableFlurryPulse");
        public static final TypeSafeMap.Key<Consent> FLURRY_CONSENT = TypeSafeMap.Key.with("consent");
    }

    /**
     * Start options with their defaults; with() takes the three required ones.
     */
    public static final class YSNTypeSafeMap extends TypeSafeMap {
        /**
         * Fills the three required values and safe defaults. FLURRY_MODULES, APP_VERSION and
         * FLURRY_CONSENT are left unset. start assigns the Boolean options to primitive fields, so
         * these defaults give them values.
         */
        public static YSNTypeSafeMap with(Application application, String flurryKey, long spaceId) {
            YSNTypeSafeMap map = new YSNTypeSafeMap();
            map.put(OPTIONS_KEY.APPLICATION, application);
            map.put(OPTIONS_KEY.FLURRY_KEY, flurryKey);
            map.put(OPTIONS_KEY.SPACE_ID, spaceId);
            map.put(OPTIONS_KEY.ENVIRONMENT, YSNEnvironment.PRODUCTION);
            map.put(OPTIONS_KEY.FLAVOR, YSNFlavor.PRODUCTION);
            map.put(OPTIONS_KEY.LOG_LEVEL, YSNLogLevel.YSNLogLevelNone);
            map.put(OPTIONS_KEY.ENABLE_LOCATION, false);
            map.put(OPTIONS_KEY.OPTOUT_TARGETING, false);
            map.put(OPTIONS_KEY.DELAY_FLUSH, false);
            map.put(OPTIONS_KEY.FLURRY_INCLUDE_BACKGROUND_SESSIONS_AS_DAUS, false);
            map.put(OPTIONS_KEY.ENABLE_FLURRY_PULSE, false);
            return map;
        }
    }

    /**
     * Parameter-bag keys whose names match the OPTIONS_KEY names, plus logLifeCycleEvents.
     */
    public interface ConfigKeys {
        ParamBag.Key<Application> applicationKey = new ParamBag.Key<>("application");
        ParamBag.Key<Long> spaceIdKey = new ParamBag.Key<>("spaceid");
        ParamBag.Key<String> flurryKeyKey = new ParamBag.Key<>("flurrykey");
        ParamBag.Key<String> appVersionKey = new ParamBag.Key<>("appversion");
        ParamBag.Key<YSNEnvironment> environmentKey = new ParamBag.Key<>("environment");
        ParamBag.Key<YSNFlavor> flavorKey = new ParamBag.Key<>("flavor");
        ParamBag.Key<Boolean> locationKey = new ParamBag.Key<>("location");
        ParamBag.Key<Boolean> optOutTargetingKey = new ParamBag.Key<>("optOutTargeting");
        ParamBag.Key<YSNSnoopy.YSNLogLevel> logLevelKey = new ParamBag.Key<>("loglevel");
        ParamBag.Key<Boolean> delayFlushKey = new ParamBag.Key<>("delayFlush");
        ParamBag.Key<List<FlurryModule>> flurryModulesKey = new ParamBag.Key<>("flurryModules");
        ParamBag.Key<Boolean> includeBgSessionsKey = new ParamBag.Key<>("includeBgSessionsAsDAUs");
        ParamBag.Key<Consent> consentKey = new ParamBag.Key<>("consent");
        ParamBag.Key<Boolean> logLifeCycleEventsKey = new ParamBag.Key<>("logLifeCycleEvents");
    }

    public static class SnoopyParams extends ParamBag {
        /**
         * Rejects a null value with a NullPointerException that names the key, for example "flavor
         * cannot be null"; otherwise stores it under key.name and returns what the put returns.
         */
        public <T> T setParameter(ParamBag.Key<T> key, T value) {
            if (value != null) {
                return (T) values.put(key.name, value);
            }
            throw new NullPointerException(String.format("%s cannot be null", key.name));
        }
    }

    /**
     * Example: with aliases {"home"="main"}, "home" resolves to "main" and "search" stays
     * "search"; with no alias map, the name is returned as is.
     */
    public static String resolveAlias(String name) {
        ConcurrentMap<String, String> aliasMap = aliases;
        return (aliasMap != null && aliasMap.containsKey(name)) ? aliases.get(name) : name;
    }

    /**
     * toString gives the short code, for example PRODUCTION becomes "prod"; isInitialized treats
     * DEVELOPMENT specially.
     */
    public enum YSNEnvironment {
        DEVELOPMENT("dev"),
        DOGFOOD("dogfood"),
        PRODUCTION("prod");
        
        public String name;

        private YSNEnvironment(String name) {
            this.name = name;
        }

        public final String toString() {
            return this.name;
        }
    }

    /**
     * Only its toString value is used here, sent to the YI13N reporter as the "flavor" parameter
     * in start.
     */
    public enum YSNFlavor {
        DEVELOPMENT("dev"),
        DOGFOOD("dogfood"),
        PRODUCTION("prod");
        
        public String name;

        private YSNFlavor(String name) {
            this.name = name;
        }

        public final String toString() {
            return this.name;
        }
    }

    /**
     * getVal unboxes the stored number, for example YSNLogLevelVerbose gives 2.
     */
    public enum YSNLogLevel {
        YSNLogLevelNone(0),
        YSNLogLevelBasic(1),
        YSNLogLevelVerbose(2);
        
        public Integer val;

        private YSNLogLevel(int num) {
            this.val = num;
        }

        public int getVal() {
            return this.val.intValue();
        }
    }

    public enum YSNTelemetryEventType {
        YSNTelemetryEventTypeTimeable(1),
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);
        
        public final int val;

        private YSNTelemetryEventType(int i) {
            this.val = i;
        }

        /**
         * Values 1 to 4 map to their own constants; 5 and any other value, such as 0 or 9, both
         * yield YSNTelemetryEventTypeImageDownload.
         */
        public static YSNTelemetryEventType typeForVal(int i) {
            if (i == 1) {
                return YSNTelemetryEventTypeTimeable;
            }
            if (i == 2) {
                return YSNTelemetryEventTypeNetworkComm;
            }
            if (i == 3) {
                return YSNTelemetryEventTypeParse;
            }
            if (i == 4) {
                return YSNTelemetryEventTypeViewRender;
            }
            if (i != 5) {
                return YSNTelemetryEventTypeImageDownload;
            }
            return YSNTelemetryEventTypeImageDownload;
        }

        public int getVal() {
            return this.val;
        }
    }

    public enum YSNEventTrigger {
        LIFECYCLE("lifecycle"),
        SCROLL("scroll"),
        SWIPE("swipe"),
        ZOOM("zoom"),
        ROTATE_SCREEN("rotate_screen"),
        TAP("tap"),
        CLICK("click"),
        SCREEN_VIEW("screenview"),
        NOTIFICATION("notification"),
        UNCATEGORIZED("uncategorized");
        
        public final String trigger;

        private YSNEventTrigger(String trigger) {
            this.trigger = trigger;
        }

        public final String toString() {
            return this.trigger;
        }
    }

    public enum YSNEventType {
        STANDARD,
        SCREENVIEW,
        LIFECYCLE,
        TIMED_START,
        TIMED_END,
        NOTIFICATION,
        CLICK
    }

    /**
     * Before any start call the environment is null, so this returns false. The exception is
     * thrown only after a start attempt has set DEVELOPMENT and then returned early, for example
     * off the main thread.
     */
    public final boolean isInitialized() {
        if (!this.initialized) {
            if (this.environment == YSNEnvironment.DEVELOPMENT) {
                throw new IllegalStateException("$NPY has not been initialized!");
            }
            return false;
        }
        return true;
    }

    /**
     * A known type yields its own string. UNKNOWN yields the lifecycle generator's current
     * container type once start has created it, and APP's string before then.
     */
    public String getContainerName(YSNContainer.ContainerType containerType) {
        String containerType2 = containerType.toString();
        if (containerType == YSNContainer.ContainerType.UNKNOWN) {
            containerType2 = YSNContainer.ContainerType.APP.toString();
            if (this.lifecycleGenerator != null) {
                return this.lifecycleGenerator.getContainerType();
            }
        }
        return containerType2;
    }

    public long nextSequence() {
        return this.sequenceCounter.getAndIncrement();
    }

    /**
     * Chooses the trigger from the type, NOTIFICATION for notification events and UNCATEGORIZED
     * otherwise. It calls logEventFull with null link views, parameter priority and click info.
     */
    public void logEvent(String eventName, long spaceId, YSNEventType eventType, boolean userInteraction, Map<String, Object> params, List<Map<String, String>> linkViews, int flags, String sdkName, YSNContainer.ContainerType containerType) {
        YSNEventTrigger eventTrigger;
        if (eventType == YSNEventType.NOTIFICATION) {
            eventTrigger = YSNEventTrigger.NOTIFICATION;
        } else {
            eventTrigger = YSNEventTrigger.UNCATEGORIZED;
        }
        logEventFull(eventName, spaceId, eventType, userInteraction, params, null, flags, sdkName, eventTrigger, containerType, null, null);
    }

    public void logEventFull(String eventName, long spaceId, YSNEventType eventType, boolean userInteraction, Map<String, Object> params, List<Map<String, String>> linkViews, int flags, String sdkName, YSNEventTrigger eventTrigger, YSNContainer.ContainerType containerType, List<String> paramPriority, Map<String, Object> clickInfoMap) {
        // A null name, or a hub that is not initialized, drops the event without effect.
        if (eventName != null && isInitialized()) {
            // Names beginning with "app_" are dropped here and never reach a reporter.
            if (eventName.startsWith("app_")) {
                return;
            }
            // Copying shields the caller's map from changes made further down the chain, and a
            // null map becomes an empty one.
            Map<String, Object> paramsCopy = params == null ? new HashMap<>() : new HashMap<>(params);
            String containerAlias = resolveAlias(getContainerName(containerType));
            // Notification events always report the NOTIFICATION container name; other events use
            // the aliased name.
            String containerName = eventType == YSNEventType.NOTIFICATION ? YSNContainer.ContainerType.NOTIFICATION.toString() : containerAlias;
            String launchingState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
            String containerState;
            if (this.lifecycleGenerator != null) {
                // State is looked up by the unaliased container name, while the event carries the
                // aliased one.
                containerState = this.lifecycleGenerator.resolveState(getContainerName(containerType));
            } else {
                containerState = launchingState;
            }
            // a flag mask of 0 means the default reporters
            int flagMask = flags == 0 ? 2 : flags;
            // nextSequence is evaluated here, so the counter advances even if the mask then
            // matches no reporter.
            AnalyticsEvent event = YSNEventFactory.getInstance().generateEvent(eventType, eventName, spaceId, paramsCopy, linkViews, userInteraction, containerName, containerState, sdkName, nextSequence(), eventTrigger, paramPriority, clickInfoMap);
            // Delivery is a bitwise overlap. With flags 0 the mask is 2, so a reporter whose
            // getFlags() is 3 receives the event and one returning 1 does not.
            for (EventListener reporter : this.reporters) {
                if ((reporter.getFlags() & flagMask) != 0) {
                    reporter.handleEvent(event);
                    // Observers are notified only through the SnoopyLogger branch, once per
                    // SCREENVIEW event, after that reporter has handled it; setChanged is needed
                    // or notifyObservers does nothing.
                    if (reporter instanceof SnoopyLogger && event.type == YSNEventType.SCREENVIEW) {
                        setChanged();
                        notifyObservers(event);
                    }
                }
            }
        }
    }

    /**
     * Follows the same guards and container handling as logEventFull. It uses flags as given, so
     * flags 0 delivers the start event to no reporter, and userInteraction is always true.
     */
    public void logTimedEventStart(String eventName, long spaceId, Map params, int flags, String sdkName, YSNEventTrigger eventTrigger, YSNContainer.ContainerType containerType, List paramPriority) {
        if (eventName != null && isInitialized()) {
            if (eventName.startsWith("app_")) {
                return;
            }
            HashMap paramsCopy = params == null ? new HashMap() : new HashMap(params);
            String containerAlias = resolveAlias(getContainerName(containerType));
            String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
            if (this.lifecycleGenerator != null) {
                containerState = this.lifecycleGenerator.resolveState(getContainerName(containerType));
            }
            TimedEvent timedEvent = new TimedEvent(YSNEventType.TIMED_START, eventName, spaceId, paramsCopy, true, containerAlias, containerState, sdkName, nextSequence(), eventTrigger, paramPriority);
            // At this point elapsedMillis holds the wall-clock start time, not a duration.
            timedEvent.elapsedMillis = System.currentTimeMillis();
            for (EventListener reporter : this.reporters) {
                if ((reporter.getFlags() & flags) != 0) {
                    reporter.handleEvent(timedEvent);
                }
            }
        }
    }

    /**
     * Synchronized so routing and queueing of one key/value pair do not interleave with another
     * caller's.
     */
    public synchronized void setParameter(String key, String value) {
        if (key != null) {
            // These three keys go to the YSNYI13NUtil.getYI13NInstance() object and never reach the reporters.
            if (key.equals("tsrc")) {
                YSNYI13NUtil.getYI13NInstance().setDownloadPartner(value);
                return;
            }
        }
        // "_pnr" and "_dtr" go to YI13N whether or not the hub is started.
        if (key != null && key.equals("_pnr")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadReferrer(value);
        } else if (key != null && key.equals("_dtr")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadDistributor(value);
        } else if (key != null && key.equals("prop")) {
            // reads the log levels; the values are not used
            this.logLevel.getVal();
            YSNLogLevel.YSNLogLevelBasic.getVal();
        } else if (isInitialized()) {
            dispatchProperty(key, value);
        } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.pendingProperties.put(key, value);
        }
    }

    /**
     * The unlocked first check keeps later calls cheap; the second check under instanceLock makes
     * sure only one instance is created when threads race.
     */
    public static YSNSnoopy getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new YSNSnoopy();
                }
            }
        }
        return instance;
    }

    /**
     * Counters are sent before string properties. Neither map is cleared, so a second call would
     * resend every entry.
     */
    public final void flushPending() {
        for (Map.Entry entry : this.integerProperties.entrySet()) {
            String key = (String) entry.getKey();
            Integer value = (Integer) entry.getValue();
            for (EventListener reporter : this.reporters) {
                reporter.setCounter(key, value);
            }
        }
        for (Map.Entry entry : this.pendingProperties.entrySet()) {
            dispatchProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Needs the reporter list that start creates; calling it earlier fails on the null list.
     */
    public void dispatchProperty(String key, String value) {
        for (EventListener reporter : this.reporters) {
            reporter.setParameter(key, value);
        }
    }

    /**
     * Starts the hub once: the B-cookie provider, the YI13N and Flurry reporters and the lifecycle
     * generator. Must run on the main thread.
     */
    public synchronized void start(YSNTypeSafeMap options) {
        // A second call returns at once, even with different options.
        if (this.initialized) {
            return;
        }
        if (options == null) {
            throw new IllegalArgumentException("$NPY started with invalid parameters");
        }
        // All options are read before the main-thread check, so the environment and other fields
        // are set even if start returns early.
        Application application = options.get(OPTIONS_KEY.APPLICATION);
        this.spaceId = options.get(OPTIONS_KEY.SPACE_ID);
        String flurryKey = options.get(OPTIONS_KEY.FLURRY_KEY);
        this.environment = options.get(OPTIONS_KEY.ENVIRONMENT);
        this.flavor = options.get(OPTIONS_KEY.FLAVOR);
        this.locationEnabled = options.get(OPTIONS_KEY.ENABLE_LOCATION);
        this.optOutTargeting = options.get(OPTIONS_KEY.OPTOUT_TARGETING);
        this.logLevel = options.get(OPTIONS_KEY.LOG_LEVEL);
        this.delayFlush = options.get(OPTIONS_KEY.DELAY_FLUSH);
        this.modules = options.get(OPTIONS_KEY.FLURRY_MODULES);
        this.includeBgSessions = options.get(OPTIONS_KEY.FLURRY_INCLUDE_BACKGROUND_SESSIONS_AS_DAUS);
        this.consent = options.get(OPTIONS_KEY.FLURRY_CONSENT);
        this.reporters = new ArrayList<>();
        // Requires a non-null APPLICATION option.
        Context context = application.getApplicationContext();

        Properties properties = new Properties();
        properties.setProperty("ConfigOptionTargetingOptOut", String.valueOf(this.optOutTargeting));
        // Sets up the B-cookie provider with the targeting opt-out passed as the text "true" or
        // "false".
        BCookieProviderFactory.getConfiguredDefault(context, properties);

        // Off the main thread, start logs and returns with initialized still false and the
        // reporter list empty. Queued parameters stay queued, and a later call on the main thread
        // can start again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SnoopyUtils.logException(new IllegalStateException("Start method not called on Main thread!"), this.environment);
            return;
        }
        // Lets YSNEventFactory receive screen-view events published by logEventFull.
        addObserver(YSNEventFactory.getInstance());
        SnoopyLogger yi13nReporter = new SnoopyLogger(application, context, this.spaceId, this.environment,
                this.locationEnabled, this.logLevel, this.delayFlush);
        // Set directly on this reporter only, so the Flurry adapter never receives the flavor.
        yi13nReporter.setParameter("flavor", this.flavor.toString());
        this.reporters.add(yi13nReporter);
        // Module list, app version and consent come from the options as stored;
        // YSNTypeSafeMap.with leaves all three unset.
        this.reporters.add(new FlurryAnalyticsAdapter(context, flurryKey, this.logLevel, this.environment,
                options.get(OPTIONS_KEY.APP_VERSION), this.modules, this.locationEnabled, this.includeBgSessions,
                options.get(OPTIONS_KEY.ENABLE_FLURRY_PULSE), this.consent));
        // Set only after both reporters are in the list, so setParameter and setGlobalParameter
        // from now on send to both instead of queueing.
        this.initialized = true;
        this.initTime = System.currentTimeMillis();
        // Runs after the reporters exist so queued values reach both of them, and before the
        // app-start event is sent.
        flushPending();
        // The generator gets the same list object, so reporters added to it are shared with
        // lifecycle events.
        this.lifecycleGenerator = new YSNAppLifecycleEventGenerator(this.reporters, context, this.logLevel);
        // The listener is an inner instance bound to this generator, so it updates the state that
        // getContainerName and resolveState read.
        application.registerActivityLifecycleCallbacks(this.lifecycleGenerator.new ActivityStateListener());
        this.lifecycleGenerator.sendAppStartEvent();

        // Mode 0 is Context.MODE_PRIVATE; a stored INSTALL_REFERRER is forwarded to every reporter
        // under the key "referrer".
        SharedPreferences preferences = context.getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0);
        String referrer = preferences.getString("INSTALL_REFERRER", null);
        if (referrer != null) {
            setParameter("referrer", referrer);
        }
    }

    /**
     * Routes by event type: lifecycle events are dropped, timed starts and ends are timed, and an
     * uncategorized notification takes the notification trigger.
     */
    public void logEventTrigger(String name, YSNEventType type, long spaceId, boolean userInteraction,
                                Map<String, ?> customParams, List<Map<String, String>> linkedViews, int reasonCode,
                                String sdkName, YSNEventTrigger trigger, List<String> paramPriority,
                                YSNContainer.ContainerType containerType) {
        // A null container type is treated as UNKNOWN, which getContainerName resolves through the
        // lifecycle generator.
        YSNContainer.ContainerType container = containerType == null ? YSNContainer.ContainerType.UNKNOWN : containerType;
        // Copies into an Object-valued map; a null map stays null here and each target method
        // handles it.
        Map<String, Object> params = customParams == null ? null : new HashMap<String, Object>(customParams);
        switch (type) {
            // Lifecycle events passed to this method are dropped without effect.
            case LIFECYCLE:
                return;
            case TIMED_START:
                // reasonCode is passed as the flag mask, with no remapping of 0.
                logTimedEventStart(name, spaceId, params, reasonCode, sdkName, trigger, container, paramPriority);
                return;
            case TIMED_END:
                // Same guards as logEventFull, checked here because this branch builds its event
                // itself.
                if (name == null || !isInitialized() || name.startsWith("app_")) {
                    return;
                }
                String state = this.lifecycleGenerator != null
                        ? this.lifecycleGenerator.resolveState(getContainerName(container))
                        : YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
                TimedEvent event = new TimedEvent(YSNEventType.TIMED_END, name, 0L,
                        params == null ? new HashMap<String, Object>() : params, true,
                        resolveAlias(getContainerName(container)), state, sdkName, nextSequence(), trigger, paramPriority);
                for (EventListener reporter : this.reporters) {
                    // A reasonCode of 0 reaches no reporter here, unlike logEventFull, which maps
                    // 0 to mask 2.
                    if ((reporter.getFlags() & reasonCode) != 0) {
                        reporter.handleEvent(event);
                    }
                }
                return;
            case NOTIFICATION:
                // An UNCATEGORIZED trigger becomes NOTIFICATION, and any other trigger is kept.
                // logEventFull then reports the NOTIFICATION container name.
                logEventFull(name, spaceId, type, userInteraction, params, linkedViews, reasonCode, sdkName,
                        trigger == YSNEventTrigger.UNCATEGORIZED ? YSNEventTrigger.NOTIFICATION : trigger,
                        container, paramPriority, null);
                return;
            default:
                // STANDARD, SCREENVIEW and CLICK events reach here and keep the caller's trigger.
                logEventFull(name, spaceId, type, userInteraction, params, linkedViews, reasonCode, sdkName,
                        trigger, container, paramPriority, null);
        }
    }

    /**
     * Sends the event straight to YI13N with the container type and state, bypassing the batch.
     */
    public void logDirectEvent(String name, Map<String, ?> customParams, int samplePercent, String hostName) {
        if (!isInitialized()) {
            return;
        }
        // Copy so the two container keys added next do not change the caller's map.
        Map<String, Object> params = customParams == null ? new HashMap<String, Object>() : new HashMap<String, Object>(customParams);
        String container = getContainerName(YSNContainer.ContainerType.UNKNOWN);
        // These two entries replace any caller values stored under the same keys.
        params.put("container_state", this.lifecycleGenerator.resolveState(container));
        params.put("container_type", this.lifecycleGenerator.getContainerTypeId());
        YSNYI13NUtil.getYI13NInstance().logDirectEvent(name, SnoopyUtils.getPageParamsFromMap(params), samplePercent, hostName);
    }

    public void logTelemetry(YSNTelemetryEventType type, String json) {
        if (isInitialized()) {
            // The Snoopy type is converted by passing its integer value to YI13N's typeForVal; for
            // example, Parse sends 3.
            YSNYI13NUtil.getYI13NInstance().logTelemetry(YI13N.TelemetryEventType.typeForVal(type.getVal()), json);
        }
    }

    public void logLocationEvent(Location location, Map<String, ?> customParams) {
        if (isInitialized()) {
            // Location events bypass the reporter list and go straight to YI13N.
            YSNYI13NUtil.getYI13NInstance().logLocation(location, SnoopyUtils.getPageParamsFromMap(customParams));
        }
    }

    public void logClick(long spaceId, Map<String, Object> params, Map<String, Object> clickInfo) {
        // A tap-triggered CLICK event with user interaction set, always sent with mask 2.
        logEventFull("click", spaceId, YSNEventType.CLICK, true, params, null, 2, null,
                YSNEventTrigger.TAP, YSNContainer.ContainerType.UNKNOWN, null, clickInfo);
    }

    public String getApplicationSpaceId() {
        // Before start the space ID is 0, giving "0".
        return Long.toString(this.spaceId);
    }

    public void setGlobalParameter(String name, int value) {
        this.integerProperties.put(name, value);
        // Sent at once after start; before start only the stored map keeps it, for flushPending to
        // replay.
        if (isInitialized()) {
            for (EventListener reporter : this.reporters) {
                reporter.setCounter(name, value);
            }
        }
    }

    public void setGlobalParameter(String name, String value) {
        // Uses the same routing as setParameter, so the "tsrc", "_pnr", "_dtr" and "prop" keys are
        // handled specially here too.
        setParameter(name, value);
    }

    public void trackWebView(WebView webView, final OathAnalytics.CompletionCallback callback) {
        YSNYI13NUtil.getYI13NInstance().trackWebView(webView, new YI13N.CompletionCallback() {
            @Override
            public void onCompleted(int status) {
                // The caller's callback is optional; a null one just ignores the status.
                if (callback != null) {
                    callback.onCompleted(status);
                }
            }
        });
    }

    public HttpCookie getWVCookie() {
        return YSNYI13NUtil.getYI13NInstance().getCookieData().wvCookie;
    }

    public void setLocationCriteria(Criteria criteria) {
        this.locationCriteria = criteria;
    }

    /**
     * Goes straight to Flurry, without checking whether the hub has started.
     */
    public void setUserId(String userId) {
        FlurryAgent.setUserId(userId);
    }

    public boolean isAppForeground() {
        // False before start; true while the generator counts at least one foreground activity.
        return this.lifecycleGenerator != null && this.lifecycleGenerator.foregroundCount > 0;
    }
}
