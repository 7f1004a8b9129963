/*
 * Turns Android activity lifecycle callbacks into analytics lifecycle events and sends each one to
 * the listener list, skipping Flurry adapters. The constructor reads the process name from /proc,
 * and sendAppStartEvent compares it with the package name to set appProcess. ActivityStateListener
 * changes foregroundCount and launching on resume and pause, and resolveState turns those fields
 * into the state string attached to every event. First-visit and first-activation timestamps are
 * kept in the "firstVisit" and "appFirstAct" SharedPreferences. Observers, starting with the event
 * factory registered in the constructor, are notified only of app_start, app_act and app_inact,
 * not of app_install or app_first_act.
 */
package com.quatador.mobile.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;


import app.analytics2.AnalyticsEvent;
import app.analytics2.EventListener;
import app.analytics2.EventDebugLog;
import app.analytics2.FlurryAnalyticsAdapter;
import app.analytics2.SessionTriggerInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public class YSNAppLifecycleEventGenerator extends Observable {
    /**
     * Goes up on each resume and down on each pause, so a positive value means some activity is
     * resumed.
     */
    public int foregroundCount;
    public Context context;
    public YSNContainer container;
    /**
     * True from construction until the first onActivityResumed, and while true it takes priority
     * over foregroundCount in resolveState.
     */
    public boolean launching;
    /**
     * Starts true, and sendAppStartEvent resets it only when processName is known.
     */
    public boolean appProcess;
    /**
     * Holds the first NUL-terminated argument of /proc/<pid>/cmdline, or null if the file could
     * not be opened.
     */
    public String processName;
    public YSNSnoopy.YSNLogLevel logLevel;
    public List<EventListener> handlers;
    /**
     * Cached by getContainerType, so the device checks run at most once per instance once a value
     * is found.
     */
    public String containerType;

    public YSNAppLifecycleEventGenerator(List<EventListener> handlers, Context callerContext,
                                         final YSNSnoopy.YSNLogLevel logLevel) {
        // read the current process name from /proc/<pid>/cmdline
        BufferedReader processNameReader = null;
        StringBuilder pname = null;
        try {
            processNameReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int ch;
            pname = new StringBuilder();
            // read() returns -1 at end of stream and 0 at the NUL that ends each cmdline argument,
            // so the loop stops after the first argument.
            while ((ch = processNameReader.read()) > 0) {
                pname.append((char) ch);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                if (processNameReader != null) {
                    processNameReader.close();
                }
            } catch (IOException ignored) {
            }
        }
        // pname is null only when opening the stream threw; a read that fails partway keeps the
        // characters read so far.
        this.processName = pname != null ? pname.toString() : null;
        this.appProcess = true;
        this.logLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;
        this.foregroundCount = 0;
        this.launching = true;
        this.context = callerContext;
        this.handlers = handlers;
        this.logLevel = logLevel;
        this.container = new YSNContainer(context);

        // Registering the factory means it receives every event passed to notifyObservers below.
        addObserver(YSNEventFactory.getInstance());
    }

    /**
     * Checks in a fixed order: a watch uiMode, then an instant app on API 26 and above, then
     * television mode, else APP. Returns null while container is null.
     */
    public String getContainerType() {
        if (containerType == null && container != null) {
            final Context containerContext = container.context;
            final YSNContainer.ContainerType type;
            // The mask drops the night-mode bits so that only the UI type is compared.
            if ((containerContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                    == Configuration.UI_MODE_TYPE_WATCH) {
                type = YSNContainer.ContainerType.WATCH;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && containerContext.getPackageManager().isInstantApp()) {
                type = YSNContainer.ContainerType.INSTANT_APP;
            } else {
                final UiModeManager uiModeManager =
                        (UiModeManager) containerContext.getSystemService(Context.UI_MODE_SERVICE);
                type = (uiModeManager != null
                        && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                        ? YSNContainer.ContainerType.TV : YSNContainer.ContainerType.APP;
            }
            containerType = type.toString();
        }
        return containerType;
    }

    @SuppressWarnings("deprecation")
    public final SharedPreferences getFirstVisitPreferences() {
        // Below API 11 the code falls back to MODE_PRIVATE. Without a context it returns null,
        // which callers treat as invalid prefs.
        final int mode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                ? Context.MODE_MULTI_PROCESS
                : Context.MODE_PRIVATE;
        return (context != null) ? context.getSharedPreferences("firstVisit", mode) : null;
    }

    /**
     * With launching false, a foregroundCount of 1 gives "foreground" and 0 gives "background". If
     * the alias maps have an entry for containerType, the state is replaced by its mapped value,
     * which is null when that map has no key for the state.
     */
    public String resolveState(String containerType) {
        String state = launching ? ContainerState.LAUNCHING.toString()
                : (foregroundCount > 0 ? ContainerState.FOREGROUND : ContainerState.BACKGROUND).toString();
        if (YSNSnoopy.namedStringMaps != null && YSNSnoopy.namedStringMaps.containsKey(containerType)) {
            ConcurrentMap<String, String> aliases = YSNSnoopy.namedStringMaps.get(containerType);
            state = aliases.get(state);
        }
        return state;
    }

    public String getContainerTypeId() {
        // Passes the cached type label, for example "app", through YSNSnoopy.resolveAlias.
        return YSNSnoopy.resolveAlias(getContainerType());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public class ActivityStateListener implements Application.ActivityLifecycleCallbacks { // called on Main Thread
        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            // record the night mode state; "error" when it can't be resolved
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Stays "error" when there is no application context or when the night bits match
                // none of the three cases.
                String resolvedTheme = "error";
                Context appContext = activity.getApplicationContext();
                if (appContext != null) {
                    Configuration configuration = appContext.getResources().getConfiguration();
                    final int nightModeMasked = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    switch (nightModeMasked) {
                        case Configuration.UI_MODE_NIGHT_UNDEFINED:
                            resolvedTheme = "unknown";
                            break;
                        case Configuration.UI_MODE_NIGHT_NO:
                            resolvedTheme = "light";
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            resolvedTheme = "dark";
                            break;
                    }
                }
                YSNSnoopy.getInstance().setParameter("ui_mode", resolvedTheme);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // After the first resume, state strings come from foregroundCount instead of
            // "launching".
            launching = false;
            ++foregroundCount;

            // determine what triggered the session: explicit extras, a launcher or a deep link
            Uri referrer = null;
            Set<String> intentCategories = null;
            final String sessionType;
            if (activity.getIntent() != null) {
                sessionType = activity.getIntent().getStringExtra("com.quatador.mobile.analytics.session_type");
            } else {
                sessionType = null;
            }

            final SessionTriggerInfo sessionTriggerInfo = new SessionTriggerInfo();

            // Explicit intent extras take precedence; the referrer and category checks run only
            // when no session_type extra is present.
            if (sessionType != null) {
                // throws IllegalArgumentException
                try {
                    // An unknown value leaves triggerType at whatever SessionTriggerInfo sets by
                    // default.
                    sessionTriggerInfo.triggerType = SessionTrigger.Type.fromValue(sessionType);
                } catch (IllegalArgumentException e) {
                    // unknown session type is ignored
                }
                // The intent is known to be non-null here because sessionType came from it. The
                // name is read even when the type was not recognised.
                sessionTriggerInfo.triggerName =
                        activity.getIntent().getStringExtra("com.quatador.mobile.analytics.session_name");
            } else {
                if (activity.getIntent() != null) {
                    referrer = activity.getReferrer();
                }
                if (activity.getIntent() != null) {
                    intentCategories = activity.getIntent().getCategories();
                }
                if (referrer != null) {
                    if (!"android-app".equalsIgnoreCase(referrer.getScheme())) {
                        sessionTriggerInfo.triggerType = SessionTrigger.Type.DEEP_LINK;
                        sessionTriggerInfo.triggerName = referrer.toString();
                    } else if ((referrer.getAuthority() != null && referrer.getAuthority().contains("launcher")) ||
                            (intentCategories != null && intentCategories.contains(Intent.CATEGORY_LAUNCHER))) {
                        sessionTriggerInfo.triggerType = SessionTrigger.Type.LAUNCHER;
                        sessionTriggerInfo.triggerName = referrer.toString();
                    }
                }
            }
            sendAppActiveEvent(sessionTriggerInfo);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Android pauses the old activity before resuming the next one, so switching
            // activities moves the count 1 to 0 to 1 and sends app_inact with state "background"
            // just before app_act.
            --foregroundCount;
            sendInactiveEvent();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public enum LIFECYCLE_EVENT {
        /**
         * The constant names are the event names sent with lifecycle events.
         */
        app_start, app_stop, app_act, app_inact
    }

    public enum ContainerState {
        FOREGROUND("foreground"), BACKGROUND("background"), LAUNCHING("launching"), UNKNOWN("unknown");

        /**
         * toString returns this lowercase label, which is also the key looked up in the alias maps
         * by resolveState.
         */
        public String mContainerState;

        ContainerState(String containerState) {
            this.mContainerState = containerState;
        }

        @Override
        public String toString() {
            return mContainerState;
        }
    }

    /**
     * Sends app_inact with the process details, dispatching to listeners before notifying
     * observers.
     */
    public void sendInactiveEvent() {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("appproc", appProcess);
        eventData.put("procname", processName);
        AnalyticsEvent event = YSNEventFactory.getInstance().generateEvent(YSNSnoopy.YSNEventType.LIFECYCLE,
                LIFECYCLE_EVENT.app_inact.toString(), 0L,
                eventData, null, false, getContainerTypeId(), resolveState(getContainerType()),
                "oathanalytics_android", YSNSnoopy.getInstance().nextSequence(),
                YSNSnoopy.YSNEventTrigger.LIFECYCLE, null, null);
        dispatchEvent(event);

        setChanged();
        notifyObservers(event);
    }

    public void sendAppActiveEvent(final SessionTriggerInfo sessionTriggerInfo) {
        // Session Start
        final SharedPreferences preferences = context.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS);
        if (preferences != null) {
            // A missing key reads as true, so the first activation after install, or after app
            // data is cleared, sends app_first_act once.
            if (preferences.getBoolean("firstact", true)) { // default to true
                AnalyticsEvent appFirstActEvent = YSNEventFactory.getInstance().generateEvent(YSNSnoopy.YSNEventType.STANDARD,
                        "app_first_act",
                        0L,
                        null,
                        null,
                        false, getContainerTypeId(), resolveState(getContainerType()), "oathanalytics_android",
                        YSNSnoopy.getInstance().nextSequence(), YSNSnoopy.YSNEventTrigger.LIFECYCLE, null, null);

                dispatchEvent(appFirstActEvent);

                // The flag is cleared only after the event is dispatched. apply writes to disk in
                // the background but updates the in-memory values at once.
                preferences.edit().putBoolean("firstact", false).apply();
                // Since this event is being sent for the first time after install
                // Let's also store the app_first_act timestamp when this happens for the future
                final long currentTimestampInSeconds = System.currentTimeMillis() / 1000;
                // Stored in seconds, matching the unit of fvisitts.
                saveFirstActTimestamp(currentTimestampInSeconds);
            }
        }
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("appproc", appProcess);
        eventData.put("procname", processName);
        eventData.put("s_trig_type", sessionTriggerInfo.triggerType.toString());
        eventData.put("s_trig_name", sessionTriggerInfo.triggerName);
        // Falls back in order: the stored first-act timestamp, then fvisitts, then -1. Because
        // apply above already updated memory, a first activation reads the time just saved.
        long eventDataTime = -1L;
        final SharedPreferences preferencesForAppFirstActTimestamp =
                context.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS);
        if (preferencesForAppFirstActTimestamp != null) {
            eventDataTime =
                    preferencesForAppFirstActTimestamp.getLong("app_first_act_timestamp", -1);
            // Saved app first act timestamp is not available and hence we need to use fvisit time
            if (eventDataTime == -1L) {
                final SharedPreferences fvisitPreferences = getFirstVisitPreferences();
                if (fvisitPreferences != null) {
                    eventDataTime = fvisitPreferences.getLong("fvisitts", -1);
                } else {
                    logInvalidPrefs();
                }
                // Saves the fallback so later activations read it directly. For example, fvisitts
                // 500 is stored as 500. A -1 is also stored, and the fallback then repeats on the
                // next activation.
                saveFirstActTimestamp(eventDataTime);
            }
        } else {
            logInvalidPrefs();
        }
        eventData.put("app_first_act_timestamp", eventDataTime);

        // Low Power Mode
        final PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // The key is added only when power-save mode is on, so it is absent rather than false
        // otherwise.
        if (powerManager.isPowerSaveMode()) {
            eventData.put("low_power_mode", true);
        }

        AnalyticsEvent event = YSNEventFactory.getInstance().generateEvent(YSNSnoopy.YSNEventType.LIFECYCLE,
                LIFECYCLE_EVENT.app_act.toString(), 0L,
                eventData,
                null, false, getContainerTypeId(), resolveState(getContainerType()),
                "oathanalytics_android", YSNSnoopy.getInstance().nextSequence(),
                YSNSnoopy.YSNEventTrigger.LIFECYCLE, null, null);
        dispatchEvent(event);
        setChanged();
        notifyObservers(event);
        // comScore is enabled at most once, and only when Analytics.canLog allows it; otherwise an
        // oa_not_initialized event records the skip.
        if (Analytics.canLog()) {
            if (Analytics.sComScoreEnabled && !Analytics.sComScoreInitialized) {
                Analytics.enableComscore();
            }
        } else {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("error_message",
                    "Analytics.enableComscore() skipped in YSNAppLifecycleEventGenerator due to potential race condition");
            YSNSnoopy.getInstance().logEvent("oa_not_initialized", 0L,
                    YSNSnoopy.YSNEventType.STANDARD, false, params, null, 3,
                    "oathanalytics_android", YSNContainer.ContainerType.UNKNOWN);
        }
    }

    /**
     * Runs first-visit detection: the stored fvisitts, then YSNYI13NUtil.getYI13NInstance(), then the current
     * time. app_install is sent only when both sources give no positive value.
     */
    public void sendAppStartEvent() {
        YSNSnoopy.getInstance().logTimedEventStart("snpy_event_seq_reset", 0L,
                null, 2, "oathanalytics_android",
                YSNSnoopy.YSNEventTrigger.UNCATEGORIZED, YSNContainer.ContainerType.UNKNOWN, null);
        HashMap<String, Object> eventData = new HashMap<>();

        // appproc is added only when the process name is known; otherwise the appProcess field
        // keeps its constructor value of true.
        if (processName != null) {
            eventData.put("procname", processName);
            if (processName.equals(context.getPackageName())) {
                appProcess = true;

                // must set appProcess to result of probe first
                eventData.put("appproc", appProcess);
            } else {
                appProcess = false;
                eventData.put("appproc", appProcess);
            }
        }

        long fvts = -1;
        final SharedPreferences preferences = getFirstVisitPreferences();
        if (preferences == null) {
            logInvalidPrefs();
        } else {
            fvts = preferences.getLong("fvisitts", -1);
        }

        // A stored positive fvisitts skips the whole first-visit path, so app_install is not sent
        // again.
        if (fvts <= 0) {
            // First Visit
            fvts = YSNYI13NUtil.getYI13NInstance().getFirstVisitTimestamp();
            if (fvts <= 0) {
                // Seconds, matching the unit used for the stored and first-act timestamps.
                fvts = System.currentTimeMillis() / 1000;

                if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                    final String firstVisit = "First Visit, Welcome! fvts = " + fvts;
                    EventDebugLog.eventLog.add(firstVisit);
                }

                // The install event shares eventData with app_start, so it carries the same
                // procname and appproc values.
                AnalyticsEvent installEvent = YSNEventFactory.getInstance().generateEvent(YSNSnoopy.YSNEventType.STANDARD, "app_install", 0L,
                        eventData, null, false, getContainerTypeId(), resolveState(getContainerType()),
                        "oathanalytics_android", YSNSnoopy.getInstance().nextSequence(),
                        YSNSnoopy.YSNEventTrigger.LIFECYCLE, null, null);
                dispatchEvent(installEvent);
            }

            // persist the first visit timestamp
            if (fvts > 0) {
                final SharedPreferences fvtsPreferences = getFirstVisitPreferences();
                if (fvtsPreferences != null) {
                    // Persists whichever source supplied fvts, so the next start takes the early
                    // path through the stored value.
                    fvtsPreferences.edit().putLong("fvisitts", fvts).apply();
                } else {
                    logInvalidPrefs();
                }
            }
        }
        // Unlike dispatchEvent, this loop also reaches Flurry adapters, so every listener gets
        // fvisitts as a decimal string.
        for (EventListener listener : handlers) {
            listener.setParameter("fvisitts", String.valueOf(fvts));
        }
        AnalyticsEvent event = YSNEventFactory.getInstance()
                .generateEvent(YSNSnoopy.YSNEventType.LIFECYCLE, LIFECYCLE_EVENT.app_start.toString(), 0L, eventData,
                null, false, getContainerTypeId(), resolveState(getContainerType()),
                "oathanalytics_android", YSNSnoopy.getInstance().nextSequence(),
                YSNSnoopy.YSNEventTrigger.LIFECYCLE, null, null);
        dispatchEvent(event);

        setChanged();
        notifyObservers(event);
    }

    public void logInvalidPrefs() {
        // Does nothing below the Basic log level; otherwise it records the message in the debug
        // log and sends an invalid_prefs event.
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            final String error = "Invalid SharedPreferences for FIRST_VISIT_TIMESTAMP";
            EventDebugLog.eventLog.add(error);
            YSNSnoopy.getInstance().logEvent("invalid_prefs", 0L, YSNSnoopy.YSNEventType.STANDARD,
                    false, null, null, 3, "oathanalytics_android", YSNContainer.ContainerType.UNKNOWN);
        }
    }

    public void saveFirstActTimestamp(final long timestamp) {
        // Overwrites any stored value unconditionally, including with -1.
        final SharedPreferences preferences = context.getSharedPreferences("appFirstAct", Context.MODE_MULTI_PROCESS);
        if (preferences != null) {
            preferences.edit()
                    .putLong("app_first_act_timestamp", timestamp)
                    .apply();
        } else {
            logInvalidPrefs();
        }
    }

    /**
     * Calls each listener synchronously in list order and skips any FlurryAnalyticsAdapter
     * instance.
     */
    public void dispatchEvent(AnalyticsEvent event) {
        for (EventListener handler : handlers) {
            if (handler instanceof FlurryAnalyticsAdapter) {
                continue;
            }
            handler.handleEvent(event);
        }
    }
}
