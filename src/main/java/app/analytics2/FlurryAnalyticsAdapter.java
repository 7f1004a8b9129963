/*
 * Adapts analytics to the Flurry SDK as an EventListener: the constructor builds and starts
 * FlurryAgent, global parameters and counters become "GlobalParam" events, and handleEvent routes
 * each event by type to a plain event, a ScreenView event, or the start or end of a timed event.
 * The delegate field acts as an initialized flag: it is set only after build returns, so every
 * logging method throws NullPointerException when construction stopped early, as it does for a
 * missing API key.
 */
package app.analytics2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryModule;
import com.quatador.mobile.analytics.SnoopyUtils;
import com.quatador.mobile.analytics.YIDCookie;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.quatador.mobile.analytics.YSNYI13NUtil;
import com.yahoo.uda.yi13n.YI13N;

import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards app analytics to the Flurry SDK (FlurryAgent); SDK calls made before initialization
 * only log a warning.
 */
public class FlurryAnalyticsAdapter implements EventListener {
    /**
     * Only its nullness is checked in this class.
     */
    public EmptyHolder delegate;

    public FlurryAnalyticsAdapter(Context context, String apiKey, YSNSnoopy.YSNLogLevel logLevel, YSNSnoopy.YSNEnvironment environment, String versionName, List<FlurryModule> modules, boolean reportLocation, boolean sessionFlag, boolean pulseEnabled, Consent consent) {
        boolean loggingEnabled;
        // Logging the exception instead of throwing lets construction finish, but the object
        // cannot log afterwards.
        if (apiKey == null) {
            SnoopyUtils.logException(new IllegalArgumentException("Cannot initialize without API key"), environment);
            return;
        }
        // Flurry logging is on for the basic level and every level whose value is at least as
        // high; lower levels turn it off.
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            loggingEnabled = true;
        } else {
            loggingEnabled = false;
        }
        // Flurry SDK initialization; each new Flurry session id reaches YI13N as a batch parameter.
        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(loggingEnabled)
                .withLogLevel(5)
                .withContinueSessionMillis(10000L)
                .withIncludeBackgroundSessionsInMetrics(sessionFlag)
                .withCaptureUncaughtExceptions(false)
                .withPulseEnabled(pulseEnabled)
                .withConsent(consent)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        YI13N yi13n = YSNYI13NUtil.getYI13NInstance();
                        if (yi13n != null) {
                            // Runs at each Flurry session start and is skipped when no YI13N
                            // instance exists yet, so such a session is not tagged.
                            yi13n.setBatchParam("_flsess", FlurryAgent.getSessionId());
                        }
                    }
                });
        if (modules != null) {
            // An unknown module class makes withModule throw before any SDK state is touched.
            for (FlurryModule flurryModule : modules) {
                builder.withModule(flurryModule);
            }
        }
        // If build throws, delegate stays null and the logging methods all throw.
        builder.build(context, apiKey);
        this.delegate = new EmptyHolder();
        String appVersion = null;
        // An explicit versionName wins; otherwise the package's version is read. For example name
        // "2.1" with versionCode 45 gives "2.1 (45)", versionCode 0 gives the bare name, and a
        // null name with a nonzero code leaves appVersion null.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        String packageVersionName = packageInfo.versionName;
                        if (!(packageVersionName == null || packageInfo.versionCode == 0)) {
                            appVersion = packageVersionName + " (" + packageInfo.versionCode + ")";
                        } else if (packageInfo.versionCode == 0) {
                            appVersion = packageInfo.versionName;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves appVersion null.
                e.getMessage();
            } catch (Exception e) {
                // DeadObjectException is absorbed the same way; any other exception leaves the
                // constructor after build has run and delegate is already set.
                if (e instanceof DeadObjectException) {
                    e.getMessage();
                } else {
                    throw e;
                }
            }
        } else {
            appVersion = versionName;
        }
        FlurryAgent.setVersionName(appVersion);
        FlurryAgent.setReportLocation(reportLocation);
    }

    @Override
    public void setParameter(String key, String value) {
        if (this.delegate == null) {
            throw null;
        }
        // A null value sends the event with no parameter map rather than a key mapped to null.
        FlurryAgent.logEvent("GlobalParam", value != null ? Collections.singletonMap(key, value) : null);
    }

    @Override
    public void setCounter(String key, Integer num) {
        HashMap<String, String> map;
        // The count is sent as its decimal string; a null count sends the event with no map.
        if (num != null) {
            map = new HashMap<>();
            map.put(key, String.valueOf(num));
        } else {
            map = null;
        }
        if (this.delegate == null) {
            throw null;
        }
        FlurryAgent.logEvent("GlobalParam", map);
    }

    @Override
    public void handleEvent(AnalyticsEvent analyticsEvent) {
        // Each non-null value is turned into text with String.valueOf, so Integer 3 becomes "3";
        // null values stay as null entries. A null params map becomes an empty map so the filters
        // below always receive a map.
        Map<String, Object> map = analyticsEvent.params;
        HashMap hashMap = null;
        if (map != null) {
            hashMap = new HashMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue() != null) {
                    hashMap.put(key, String.valueOf(entry.getValue()));
                } else {
                    hashMap.put(key, null);
                }
            }
        }
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        // Branches by the ordinal of the event type, so reordering that enum changes routing.
        // Types 0 and 5 become plain events, 1 a ScreenView, 2 an event with the bcookie, 3 starts a
        // timed event, 4 ends it; other types are dropped.
        int ordinal = analyticsEvent.type.ordinal();
        if (ordinal == 0) {
            // Types 0, 3, 4 and 5 pass 10 to the priority filter, while types 1 and 2 pass 9 and
            // then add one entry of their own.
            Map<String, String> params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(hashMap, analyticsEvent.paramKeys, 10);
            if (this.delegate == null) {
                throw null;
            }
            FlurryAgent.logEvent(analyticsEvent.name, params);
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal == 5) {
                            // Handled exactly like type 0.
                            Map<String, String> params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(hashMap, analyticsEvent.paramKeys, 10);
                            if (this.delegate == null) {
                                throw null;
                            }
                            FlurryAgent.logEvent(analyticsEvent.name, params);
                        }
                    } else {
                        // Flurry matches timed events by name, so this name must equal the one
                        // used when the event was started.
                        Map<String, String> params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(hashMap, analyticsEvent.paramKeys, 10);
                        EmptyHolder emptyHolder = this.delegate;
                        String eventName = analyticsEvent.name;
                        if (emptyHolder == null) {
                            throw null;
                        } else {
                            FlurryAgent.endTimedEvent(eventName, params);
                        }
                    }
                } else {
                    Map<String, String> params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(hashMap, analyticsEvent.paramKeys, 10);
                    // A type-3 event that is not a TimedEvent is filtered but never logged; for a
                    // TimedEvent, sampled is passed as Flurry's timed argument, so sampled false
                    // logs a plain event.
                    if (analyticsEvent instanceof TimedEvent) {
                        TimedEvent timedEvent = (TimedEvent) analyticsEvent;
                        EmptyHolder emptyHolder = this.delegate;
                        String eventName = analyticsEvent.name;
                        boolean sampled = timedEvent.sampled;
                        if (emptyHolder == null) {
                            throw null;
                        }
                        FlurryAgent.logEvent(eventName, params, sampled);
                    }
                }
            } else {
                Map<String, String> params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(hashMap, analyticsEvent.paramKeys, 9);
                // The filter's result must be mutable for this put; the cached bcookie replaces
                // any "bcookie" entry that survived filtering.
                params.put("bcookie", YIDCookie.getCachedBcookie());
                if (this.delegate == null) {
                    throw null;
                }
                FlurryAgent.logEvent(analyticsEvent.name, params);
            }
        } else {
            Map<String, String> params = SnoopyUtils.getParamMapFilteredByPriorityFromMap(hashMap, analyticsEvent.paramKeys, 9);
            // The event's name goes into screen_name, replacing any such parameter, and the Flurry
            // event is always called ScreenView.
            params.put("screen_name", analyticsEvent.name);
            if (this.delegate == null) {
                throw null;
            }
            FlurryAgent.logEvent("ScreenView", params);
        }
        if (analyticsEvent.params != null && analyticsEvent.params.size() > 10) {
            List<String> paramKeys = analyticsEvent.paramKeys;
        }
    }

    @Override
    public int getFlags() {
        return 1;
    }
}
