/*
 * Forwards analytics events and global parameters to the shared YI13N instance held by
 * YSNYI13NUtil. The constructor builds YI13N properties from the space id, environment, app name
 * and log level, then initializes that instance. store copies each event and adds container,
 * sequence and SDK-name params. It then converts the params to PageParams and calls the YI13N
 * method that matches the event type. Timed events are paired by name: a start is kept with its
 * start time, and a later end logs the elapsed milliseconds as "evtimed".
 */
package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import androidx.annotation.VisibleForTesting;

import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.LinkViews;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.YI13N;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class YSNYI13NForwardingStore implements YSNEventStore {

    private static final String CONTAINER_TYPE = "container_type";
    private static final String CONTAINER_STATE = "container_state";
    private static final String SEQUENTIAL_ID = "snpy_event_seq_id";
    private static final String SDK_NAME = "sdk_name";
    private static final String YSN_TIMED_EVENT_PARAM_NAME = "evtimed";
    private static final String TAG = "YSNYI13NForwardingStore";

    /**
     * Pending timed starts keyed by event name. A second start with the same name replaces the
     * first. Only the full constructor creates this map.
     */
    private Map<String, YSNEvent> mTimedEventsByNameMap;
    private YSNSnoopy.YSNLogLevel mLogLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;
    private YSNSnoopy.YSNEnvironment mEnvironmentType;

    /**
     * Leaves the timed-event map null and does not initialize YI13N; mLogLevel keeps its None
     * default.
     */
    YSNYI13NForwardingStore() {
    }

    YSNYI13NForwardingStore(Application application,
                            Context context,
                            long spaceId,
                            YSNSnoopy.YSNEnvironment environmentType,
                            boolean enableLocationLogging,
                            YSNSnoopy.YSNLogLevel logLevel,
                            boolean enableHourlyFlush) {

        mEnvironmentType = environmentType;
        mLogLevel = logLevel;
        mTimedEventsByNameMap = new HashMap<>();
        String appName = getApplicationName(context);
        Properties properties = initProperties(spaceId, appName, enableLocationLogging, logLevel, enableHourlyFlush);
        // An init failure is reported through logException as an IllegalStateException and not
        // thrown. Construction completes, and later getYI13NInstance calls throw if no instance
        // was created.
        try {
            YSNYI13NUtil.initYI13NInstance(application, properties);
        } catch (Exception yi13nException) {
            SnoopyUtils.logException(new IllegalStateException(yi13nException.getMessage()), mEnvironmentType);
        }

        final boolean enableLogs = mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal();
    }

    /**
     * Reads the field mEnvironmentType, not a parameter, so the constructor must set that field
     * before calling this.
     */
    Properties initProperties(long spaceId,
                              String appName,
                              boolean enableLocationLogging,
                              YSNSnoopy.YSNLogLevel logLevel,
                              boolean enableHourlyFlush) {
        Properties properties = new Properties();
        properties.setProperty("appspid", Long.toString(spaceId));

        if (mEnvironmentType == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            properties.setProperty("devmode", YI13N.DevMode.STAGING.toString());
        } else {
            properties.setProperty("devmode", YI13N.DevMode.PROD.toString());
        }

        // Hourly flush sets flushfreq to "3600"; otherwise the key is left out.
        if (enableHourlyFlush) {
            properties.setProperty("flushfreq", "3600");
        }

        properties.setProperty("enable_location_logging", String.valueOf(enableLocationLogging));
        properties.setProperty("appname", appName);
        // Console logging is on only at Verbose level or above.
        if (logLevel.getVal() < YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.getVal()) {
            properties.setProperty("enable_console_logging", "false");
        } else {
            properties.setProperty("enable_console_logging", "true");
        }

        return properties;
    }


    @Override
    public void store(final YSNEvent inputSourceEvent) {

        // Gives the caller's event an empty map when it has none, so the copy below and the later
        // puts have a map.
        if (inputSourceEvent.mParams == null) {
            inputSourceEvent.mParams = new HashMap<>();
        }

        final YSNEvent sourceEvent;
        // Works on a new event built from the input and keeps the YSNTimedEvent subtype, so the
        // timed cases below still match.
        if (inputSourceEvent instanceof YSNTimedEvent) {
            sourceEvent = new YSNTimedEvent(inputSourceEvent);
        } else {
            sourceEvent = new YSNEvent(inputSourceEvent);
        }

        String eventName = sourceEvent.mEventName;
        // The extra params are added before the PageParams conversion so they are sent with the
        // event.
        putExtraParams(sourceEvent);
        final PageParams eventParameters = getStandardEventParameters(sourceEvent);
        LinkViews linkViews = null;
        if (sourceEvent.mLinkViews != null) {
            linkViews = new LinkViews(sourceEvent.mLinkViews);
        }
        switch (sourceEvent.mEventType) {
            case STANDARD:
            case NOTIFICATION:
                // A positive space id selects the overloads that take the event's own space id;
                // otherwise the overload without one is used.
                if (sourceEvent.mSpaceid > 0) {
                    if (linkViews != null) {
                        YSNYI13NUtil.getYI13NInstance().logEvent(sourceEvent.mSpaceid,
                                eventName, eventParameters, linkViews);
                    } else {
                        YSNYI13NUtil.getYI13NInstance().logEvent(sourceEvent.mSpaceid, eventName, eventParameters);
                    }
                } else {
                    YSNYI13NUtil.getYI13NInstance().logEvent(eventName, eventParameters);
                }
                break;
            case LIFECYCLE:
                // The lifecycle type is derived from the event name, see getLifecycleEventType.
                YI13N.LifeCycleEventType lfclType = getLifecycleEventType(sourceEvent);
                YSNYI13NUtil.getYI13NInstance().logLifeCycleEvent(lfclType, eventParameters);
                break;
            case SCREENVIEW:
                if (sourceEvent.mSpaceid > 0) {
                    if (linkViews != null) {
                        YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, sourceEvent.mSpaceid, eventParameters, linkViews);
                    } else {
                        YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, sourceEvent.mSpaceid, eventParameters);
                    }
                } else {
                    YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, eventParameters);
                }
                break;
            case TIMED_START:
                // Stamps the start time on the copy and keeps it by name, so a later TIMED_END can
                // measure the duration.
                if (sourceEvent instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) sourceEvent;
                    timedEvent.start();
                    mTimedEventsByNameMap.put(eventName, timedEvent);
                    PageParams timedEventParameters = getStandardEventParameters(timedEvent);
                    YSNYI13NUtil.getYI13NInstance().logEvent(eventName, timedEventParameters);
                }
                break;
            case TIMED_END:
                if (sourceEvent instanceof YSNTimedEvent) {
                    // With no stored start for this name, nothing is logged. For example, a start
                    // at 1000 ms and an end at 4500 ms log evtimed=3500. Removing the entry means
                    // a second end with the same name logs nothing.
                    YSNTimedEvent timedEventStart = (YSNTimedEvent) mTimedEventsByNameMap.get(eventName);
                    if (timedEventStart != null) {
                        long eventTimeInMillis = timedEventStart.getTimeSinceEventCreation();
                        sourceEvent.mParams.put(YSN_TIMED_EVENT_PARAM_NAME, eventTimeInMillis);
                        YSNYI13NUtil.getYI13NInstance().logEvent(eventName, getStandardEventParameters(sourceEvent));
                        mTimedEventsByNameMap.remove(eventName);
                    }
                }
                break;
            // Clicks use mSpaceid as given, with no positive check, and the click info built from
            // mClickInfoMap.
            case CLICK: {
                ClickInfo clickInfo = SnoopyUtils.getClickInfoFromMap(sourceEvent.mClickInfoMap);
                YSNYI13NUtil.getYI13NInstance().logClick(sourceEvent.mSpaceid, eventParameters, clickInfo);
            }
            break;

            default:
                break;
        }
        // Logs the copy, so the YSNLogger line includes the added container, sequence and SDK
        // params.
        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logEvent(sourceEvent);
        }
    }

    /**
     * Converts params to PageParams, or uses an empty set if conversion gives null. Screen views
     * also get "scrnname" set to the event name. Every event gets "usergenf" and "etrg".
     */
    private PageParams getStandardEventParameters(final YSNEvent sourceEvent) {
        PageParams eventParameters = SnoopyUtils.getPageParamsFromMap(sourceEvent.mParams);
        if (eventParameters == null) {
            eventParameters = new PageParams();
        }
        if (sourceEvent.mEventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            eventParameters.addPair("scrnname", sourceEvent.mEventName);
        }
        eventParameters.addPair("usergenf", sourceEvent.mFromUserInteraction);
        eventParameters.addPair("etrg", sourceEvent.mEventTrigger);
        return eventParameters;
    }


    /**
     * Container type, container state and sequence id are always written, even when null; sdk_name
     * is written only when present.
     */
    private void putExtraParams(final YSNEvent sourceEvent) {
        if (sourceEvent != null && sourceEvent.mParams != null) {
            sourceEvent.mParams.put(CONTAINER_TYPE, sourceEvent.mContainerType);
            sourceEvent.mParams.put(CONTAINER_STATE, sourceEvent.mContainerState);
            sourceEvent.mParams.put(SEQUENTIAL_ID, sourceEvent.mSeqId);
            if (sourceEvent.mSdkName != null) {
                sourceEvent.mParams.put(SDK_NAME, sourceEvent.mSdkName);
            }

        }
    }

    @Override
    public void setGlobalParameter(final String key, final String value) {
        // Throws IllegalStateException through getYI13NInstance if YI13N was never initialized.
        YSNYI13NUtil.getYI13NInstance().setBatchParam(key, value);
        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - " + key + ":" + value);
        }
    }

    @Override
    public void setGlobalParameter(final String key, final Integer value) {
        YSNYI13NUtil.getYI13NInstance().setBatchParam(key, value);
        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - " + key + ":" + value);
        }
    }

    // Prefers the label resource string, falls back to the package manager label
    @VisibleForTesting
    String getApplicationName(final Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            if (applicationInfo.labelRes != 0) {
                try {
                    return context.getString(applicationInfo.labelRes);
                } catch (Resources.NotFoundException notFoundException) {
                    // Do Nothing
                }
            }
            // Reached when labelRes is 0 or its string resource is not found; a null
            // ApplicationInfo gives null instead.
            return applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        return null;
    }

    private YI13N.LifeCycleEventType getLifecycleEventType(final YSNEvent sourceEvent) {
        // valueOf throws IllegalArgumentException for a name that is not a LIFECYCLE_EVENT
        // constant. For example, "app_start" maps to APP_START, and any constant other than the
        // four listed maps to null.
        YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT lifecycle_event =
                YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(sourceEvent.mEventName);
        return (lifecycle_event == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_act ? YI13N.LifeCycleEventType.APP_ACTIVE :
                lifecycle_event == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_inact ? YI13N.LifeCycleEventType.APP_INACTIVE :
                        lifecycle_event == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_start ? YI13N.LifeCycleEventType.APP_START :
                                lifecycle_event == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_stop ? YI13N.LifeCycleEventType.APP_STOP :
                                        null);
    }

    @Override
    public int getValidReasonCodeForStore() {
        // This store reports 2; the Flurry store reports 1.
        return 2;
    }

}
