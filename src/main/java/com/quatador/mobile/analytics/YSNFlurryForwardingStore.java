/*
 * Forwards analytics events and global parameters to the Flurry SDK through a YSNFlurryAgentProxy.
 * The constructor configures and builds the Flurry agent. It also registers a listener that, on
 * each Flurry session start, copies the Flurry session id into the YI13N batch parameters. store
 * turns each event's parameters into strings, filters them by priority and picks the Flurry call
 * from the event type. Global parameters are sent as a "GlobalParam" event that carries the key
 * and value as its only parameter.
 */
package com.quatador.mobile.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryModule;
import com.yahoo.uda.yi13n.YI13N;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class YSNFlurryForwardingStore implements YSNEventStore {
    private static final String SCREENVIEW_EVENT_NAME = "ScreenView";
    private static final String GLOBAL_PARAM_EVENT_NAME = "GlobalParam";
    /**
     * Limit passed to the priority filter. LIFECYCLE and SCREENVIEW pass one less because each
     * then adds a parameter of its own: 9 filtered plus bcookie or screen_name gives 10.
     */
    private static final int YSN_MAX_PARAMS_LIMIT = 10;
    /**
     * Batch parameter key under which the Flurry session id is set on the YI13N instance.
     */
    private static final String YSN_FLURRY_SESSION_ID = "_flsess";

    YSNFlurryAgentProxy mFlurryAgentProxy;
    private YSNSnoopy.YSNEnvironment mEnvironment;

    YSNFlurryForwardingStore(Context context,
                             String apiKey,
                             YSNSnoopy.YSNLogLevel logLevel,
                             YSNSnoopy.YSNEnvironment environment,
                             boolean reportCrash,
                             String appVersion,
                             List<FlurryModule> flurryModules,
                             boolean locationEnabled,
                             boolean includeBgSessions,
                             Consent consentOptions) {
        mEnvironment = environment;
        mFlurryAgentProxy = new YSNFlurryAgentProxy();

        // Without an API key the error goes to SnoopyUtils.logException and the constructor
        // returns early. The proxy exists, but the Flurry agent is never built.
        if (apiKey == null) {
            SnoopyUtils.logException(new IllegalArgumentException("Cannot initialize without API key"), mEnvironment);
            return;
        }

        // Flurry logging is on only at Basic level or above, so a None level gives false.
        boolean enableLogs = logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal();

        // A null or empty version falls back to the installed package's version, which may itself
        // be null.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getAppVersion(context);
        }
        mFlurryAgentProxy.setVersionName(appVersion);
        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(enableLogs)
                .withPulseEnabled(reportCrash)
                .withIncludeBackgroundSessionsInMetrics(includeBgSessions)
                .withConsent(consentOptions)
                .withCaptureUncaughtExceptions(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        // Runs on every Flurry session start, so later YI13N events carry the
                        // current Flurry session id. YSNYI13NUtil.getYI13NInstance throws
                        // IllegalStateException if the YI13N instance has not been initialized by
                        // then.
                        YI13N yi13N = YSNYI13NUtil.getYI13NInstance();
                        if (yi13N != null) {
                            yi13N.setBatchParam(YSN_FLURRY_SESSION_ID, FlurryAgent.getSessionId());
                        }
                    }
                });

        // Modules are optional; a null list adds none.
        if (flurryModules != null) {
            for (FlurryModule module : flurryModules) {
                builder.withModule(module);
            }
        }
        mFlurryAgentProxy.setReportLocation(locationEnabled);
        // The agent is built last, after every builder option, the listener and the modules have
        // been set.
        builder.build(context, apiKey);
    }

    @Override
    public void setGlobalParameter(final String key, final String value) {
        // The value is sent under the caller's key in the GlobalParam event, as for Integer values.
        Map<String, String> pp = null;
        // A null value logs GlobalParam with a null map instead of an entry holding null.
        if (value != null) {
            pp = new HashMap<>();
            pp.put(key, value);
        }
        mFlurryAgentProxy.logEvent(GLOBAL_PARAM_EVENT_NAME, pp);
    }

    @Override
    public void setGlobalParameter(final String key, final Integer value) {
        Map<String, String> pp = null;
        if (value != null) {
            pp = new HashMap<>();
            // The Integer is sent as its decimal string, e.g. 42 becomes "42".
            pp.put(key, String.valueOf(value));
        }
        mFlurryAgentProxy.logEvent(GLOBAL_PARAM_EVENT_NAME, pp);
    }

    @Override
    public void store(final YSNEvent event) {
        // A null result from the conversion is replaced with an empty map, so the put calls below
        // always have a map.
        Map<String, String> pp = SnoopyUtils.getStringMapFromObjectMap(event.mParams);
        if (pp == null) {
            pp = new HashMap<>();
        }

        switch (event.mEventType) {
            case STANDARD:
            case NOTIFICATION:
                // STANDARD and NOTIFICATION are logged under the event's own name.
                pp = SnoopyUtils.getParamMapFilteredByPriorityFromMap(pp, event.mParamPriority, YSN_MAX_PARAMS_LIMIT);
                mFlurryAgentProxy.logEvent(event.mEventName, pp);
                break;
            case LIFECYCLE:
                // One slot is kept free for the cached bcookie, which is added after filtering.
                pp = SnoopyUtils.getParamMapFilteredByPriorityFromMap(pp, event.mParamPriority, YSN_MAX_PARAMS_LIMIT - 1);
                pp.put("bcookie", YIDCookie.getCachedBcookie());
                mFlurryAgentProxy.logEvent(event.mEventName, pp);
                break;
            case SCREENVIEW:
                // Every screen view goes out under the single name "ScreenView", with the real
                // name in screen_name. For example, event "home" becomes ScreenView
                // {screen_name=home, ...}.
                pp = SnoopyUtils.getParamMapFilteredByPriorityFromMap(pp, event.mParamPriority, YSN_MAX_PARAMS_LIMIT - 1);
                pp.put("screen_name", event.mEventName);
                mFlurryAgentProxy.logEvent(SCREENVIEW_EVENT_NAME, pp);
                break;
            case TIMED_START:
                pp = SnoopyUtils.getParamMapFilteredByPriorityFromMap(pp, event.mParamPriority, YSN_MAX_PARAMS_LIMIT);
                // Only a YSNTimedEvent is started; any other event of this type is dropped.
                // isTimed is true for every YSNTimedEvent.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    mFlurryAgentProxy.startTimedEvent(event.mEventName, pp, timedEvent.isTimed());
                }
                break;
            case TIMED_END:
                pp = SnoopyUtils.getParamMapFilteredByPriorityFromMap(pp, event.mParamPriority, YSN_MAX_PARAMS_LIMIT);
                // The end is matched by event name alone and has no type check, unlike the start.
                mFlurryAgentProxy.endTimedEvent(event.mEventName, pp);
                break;
            // Any other type, such as CLICK, is not sent to Flurry.
            default:
                break;
        }
        int numCustomParamLogged = event.mParams.size();
    }

    /**
     * Returns "versionName (versionCode)", e.g. "2.1 (45)". When versionCode is 0 it returns
     * versionName alone. It returns null for a null context, a missing package, a
     * DeadObjectException, or a null versionName with a nonzero code. Any other exception is
     * rethrown.
     */
    private String getAppVersion(Context context) {

        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        if (packageInfo.versionName != null && packageInfo.versionCode != 0) {
                            return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
                        } else if (packageInfo.versionCode == 0) {
                            return packageInfo.versionName;
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                new StringBuilder("Exception while parsing appverion ").append(e.getMessage());

            } catch (Exception e) {
                if (e instanceof DeadObjectException) {
                    new StringBuilder("DeadObjectException ").append(e.getMessage());

                } else {
                    throw e;
                }
            }
        }
        return null;
    }

    /**
     * This store reports 1; the YI13N store reports 2.
     */
    @Override
    public int getValidReasonCodeForStore() {
        return 1;
    }

}
