package com.quatador.mobile.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryModule;

import app.analytics2.AnalyticsEvent;
import app.analytics2.EventListener;
import app.analytics2.ParamBag;
import app.analytics2.SnoopyLogger;
import app.analytics2.TimedEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide analytics hub; reporters receive events, counters and parameters, and observers are
 * told only about screen views that reach a SnoopyLogger reporter.
 */
public class YSNSnoopy extends Observable {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile YSNSnoopy instance;
    /**
     * May be null; resolveAlias then returns its input unchanged.
     */
    public static ConcurrentMap<String, String> aliases;
    public static ConcurrentMap<String, ConcurrentMap<String, String>> namedStringMaps;
    public static final Object instanceLock = new Object();
    public YSNAppLifecycleEventGenerator lifecycleGenerator;
    public List<EventListener> reporters;
    public YSNEnvironment environment;
    public YSNFlavor flavor;
    public List<FlurryModule> modules;
    public Consent consent;
    /**
     * Volatile because events may be logged from any thread while initialization sets this flag.
     */
    public volatile boolean initialized = false;
    public boolean locationEnabled = false;
    public boolean optOutTargeting = false;
    public YSNLogLevel logLevel = YSNLogLevel.YSNLogLevelNone;
    public boolean delayFlush = false;
    public boolean includeBgSessions = false;
    public long initTime = 0L;
    /**
     * Starts at 0; each logged event takes the next value, so the first event gets 0.
     */
    public AtomicLong sequenceCounter = new AtomicLong(0L);
    public Map<String, Integer> integerProperties = new ConcurrentHashMap<>();
    /**
     * Parameters set before initialization wait here until flushPending forwards them to the
     * reporters.
     */
    public Map<String, String> pendingProperties = new ConcurrentHashMap<>();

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
         * Rejects null values with an exception naming the key, so a bag never holds a null entry.
         */
        public <T> T setParameter(ParamBag.Key<T> key, T t) {
            if (t != null) {
                return (T) values.put(key.name, t);
            }
            throw new NullPointerException(String.format("%s cannot be null", new Object[]{key.name}));
        }
    }

    /**
     * Looks the name up once for null and containment and again for the value; an entry removed
     * between these reads makes this return null.
     */
    public static String resolveAlias(String str) {
        ConcurrentMap<String, String> aliasMap = aliases;
        return (aliasMap != null && aliasMap.containsKey(str)) ? aliases.get(str) : str;
    }

    public enum YSNEnvironment {
        DEVELOPMENT("dev"),
        DOGFOOD("dogfood"),
        PRODUCTION("prod");
        
        public String name;

        private YSNEnvironment(String str) {
            this.name = str;
        }

        public final String toString() {
            return this.name;
        }
    }

    public enum YSNFlavor {
        DEVELOPMENT("dev"),
        DOGFOOD("dogfood"),
        PRODUCTION("prod");
        
        public String name;

        private YSNFlavor(String str) {
            this.name = str;
        }

        public final String toString() {
            return this.name;
        }
    }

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
         * Any value outside 1 to 4, including 0, negatives and 5, maps to ImageDownload.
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

        private YSNEventTrigger(String str) {
            this.trigger = str;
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
     * In DEVELOPMENT an uninitialized instance throws so the mistake shows up early; other
     * environments just drop the call.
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
     * UNKNOWN falls back to the lifecycle generator's container type when one exists, else to the
     * APP name; other types return their own name.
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

    /**
     * getAndIncrement is atomic, so concurrent events never share a sequence number.
     */
    public long nextSequence() {
        return this.sequenceCounter.getAndIncrement();
    }

    /**
     * Only NOTIFICATION events get the NOTIFICATION trigger; all others are UNCATEGORIZED.
     */
    public void logEvent(String str, long j, YSNEventType ySNEventType, boolean z, Map<String, Object> map, List<Map<String, String>> list, int i, String str2, YSNContainer.ContainerType containerType) {
        YSNEventTrigger ySNEventTrigger;
        YSNEventTrigger ySNEventTrigger2 = YSNEventTrigger.UNCATEGORIZED;
        if (ySNEventType == YSNEventType.NOTIFICATION) {
            ySNEventTrigger = YSNEventTrigger.NOTIFICATION;
        } else {
            ySNEventTrigger = ySNEventTrigger2;
        }
        // The list argument is not forwarded; null is passed in its place.
        logEventFull(str, j, ySNEventType, z, map, (List<Map<String, String>>) null, i, str2, ySNEventTrigger, containerType, (List) null, (Map<String, Object>) null);
    }

    public void logEventFull(String str, long j, YSNEventType ySNEventType, boolean z, Map<String, Object> map, List<Map<String, String>> list, int i, String str2, YSNEventTrigger ySNEventTrigger, YSNContainer.ContainerType containerType, List<String> list2, Map<String, Object> map2) {
        // Null names and calls before initialization are dropped silently, except in DEVELOPMENT
        // where isInitialized throws.
        if (str != null && isInitialized()) {
            // Names with the "app_" prefix are never logged through this path.
            if (str.startsWith("app_")) {
                return;
            }
            // The caller's map is copied, so later changes to it do not affect the queued event.
            Map<String, Object> hashMap = map == null ? new HashMap<>() : new HashMap<>(map);
            String resolveAlias = resolveAlias(getContainerName(containerType));
            // Notification events always report the notification container, whatever container was
            // passed.
            String str7 = ySNEventType == YSNEventType.NOTIFICATION ? YSNContainer.ContainerType.NOTIFICATION.toString() : resolveAlias;
            String str5 = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
            String str4;
            if (this.lifecycleGenerator != null) {
                str4 = this.lifecycleGenerator.resolveState(getContainerName(containerType));
            } else {
                str4 = str5;
            }
            // a flag mask of 0 means the default reporters
            int i2 = i == 0 ? 2 : i;
            AnalyticsEvent event = YSNEventFactory.getInstance().generateEvent(ySNEventType, str, j, hashMap, list, z, str7, str4, str2, nextSequence(), ySNEventTrigger, list2, map2);
            for (EventListener next : this.reporters) {
                // Reporters are chosen by bitwise flag match; a mask of 3, for example, reaches
                // reporters with flag 1 or 2.
                if ((next.getFlags() & i2) != 0) {
                    next.handleEvent(event);
                    if (next instanceof SnoopyLogger && event.type == YSNEventType.SCREENVIEW) {
                        // setChanged must come before notifyObservers, or Observable delivers
                        // nothing.
                        setChanged();
                        notifyObservers(event);
                    }
                }
            }
        }
    }

    /**
     * Unlike logEventFull, a zero mask here reaches no reporter at all.
     */
    public void logTimedEventStart(String str, long j, Map map, int i, String str2, YSNEventTrigger ySNEventTrigger, YSNContainer.ContainerType containerType, List list) {
        if (str != null && isInitialized()) {
            if (str.startsWith("app_")) {
                return;
            }
            HashMap hashMap = map == null ? new HashMap() : new HashMap(map);
            String resolveAlias = resolveAlias(getContainerName(containerType));
            String str3 = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
            if (this.lifecycleGenerator != null) {
                str3 = this.lifecycleGenerator.resolveState(getContainerName(containerType));
            }
            TimedEvent timedEvent = new TimedEvent(YSNEventType.TIMED_START, str, j, hashMap, true, resolveAlias, str3, str2, nextSequence(), ySNEventTrigger, list);
            // elapsedMillis holds the start wall-clock time here, not a duration.
            timedEvent.elapsedMillis = System.currentTimeMillis();
            for (EventListener next : this.reporters) {
                if ((next.getFlags() & i) != 0) {
                    next.handleEvent(timedEvent);
                }
            }
        }
    }

    /**
     * Synchronized so concurrent calls do not race on the pending map before initialization.
     */
    public synchronized void setParameter(String str, String str2) {
        if (str != null) {
            // These three keys go to the Predicates.z0() object and never reach the reporters.
            if (str.equals("tsrc")) {
                YSNYI13NUtil.getYI13NInstance().setDownloadPartner(str2);
                return;
            }
        }
        if (str != null && str.equals("_pnr")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadReferrer(str2);
        } else if (str != null && str.equals("_dtr")) {
            YSNYI13NUtil.getYI13NInstance().setDownloadDistributor(str2);
        } else if (str != null && str.equals("prop")) {
            // reads the log levels; the values are not used
            this.logLevel.getVal();
            YSNLogLevel.YSNLogLevelBasic.getVal();
        } else if (isInitialized()) {
            dispatchProperty(str, str2);
        } else if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            this.pendingProperties.put(str, str2);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the unlocked first read valid.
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
     * Counters are pushed before pending parameters; the pending map is not cleared, so a second
     * call sends them again.
     */
    public final void flushPending() {
        for (Map.Entry next : this.integerProperties.entrySet()) {
            String str = (String) next.getKey();
            Integer num = (Integer) next.getValue();
            for (EventListener counter : this.reporters) {
                counter.setCounter(str, num);
            }
        }
        for (Map.Entry next2 : this.pendingProperties.entrySet()) {
            dispatchProperty((String) next2.getKey(), (String) next2.getValue());
        }
    }

    /**
     * Sends the pair to every reporter, whatever its flags.
     */
    public void dispatchProperty(String str, String str2) {
        for (EventListener parameter : this.reporters) {
            parameter.setParameter(str, str2);
        }
    }
}
