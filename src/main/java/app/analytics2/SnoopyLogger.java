package app.analytics2;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.quatador.mobile.analytics.SnoopyUtils;
import com.quatador.mobile.analytics.YSNYI13NUtil;
import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.LinkViews;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.YI13N;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * a class to log to analytics for yi13n
 */
public class SnoopyLogger implements EventListener {

  public YSNSnoopy.YSNEnvironment environment;

  public YSNSnoopy.YSNLogLevel logLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;

  public Map<String, AnalyticsEvent> timedEvents;

  /**
   * construct a class for snoopy to hook in to yi13n in order to do standard logs
   *
   * @param application the application that this Snoopy should be running on
   * @param context the context to find the application name with
   * @param spaceId the space the app is assigned in analytics
   * @param environment whether we are in development or production
   * @param includeLocation should include location data in logs
   * @param logLevel level of logs to send
   * @param delayFlush whether or not to delay the flushing of queued logs
   */
  public SnoopyLogger(Application application, Context context, long spaceId, YSNSnoopy.YSNEnvironment environment, boolean includeLocation,
      YSNSnoopy.YSNLogLevel logLevel, boolean delayFlush) {
    this.environment = environment;
    this.logLevel = logLevel;
    timedEvents = new HashMap<>();

    String appName = null;

    ApplicationInfo applicationInfo = context.getApplicationInfo();
    if (applicationInfo != null) {
      int stringId = applicationInfo.labelRes;
      if (stringId != 0) {
        try {
          appName = context.getString(stringId);
        } catch (Resources.NotFoundException e) {
          // fall back to the package manager label below
        }
      }
      // Also covers a label resource that could not be resolved, not only a missing label id.
      if (appName == null) {
        appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
      }
    }

    Properties props = new Properties();
    props.setProperty("appspid", Long.toString(spaceId));
    if (this.environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
      props.setProperty("devmode", YI13N.DevMode.STAGING.toString());
    } else {
      props.setProperty("devmode", YI13N.DevMode.PROD.toString());
    }

    if (delayFlush) {
      // Delayed flushing sets the flush frequency to 3600; without it the library default applies.
      props.setProperty("flushfreq", String.valueOf(3600));
    }

    props.setProperty("enable_location_logging", String.valueOf(includeLocation));
    props.setProperty("appname", appName);
    // Console logging is enabled only at Verbose level.
    if (logLevel.getVal() < YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.getVal()) {
      props.setProperty("enable_console_logging", "false");
    } else {
      props.setProperty("enable_console_logging", "true");
    }
    try {
      // Create and refresh the shared YI13N instance only once.
      YSNYI13NUtil.initYI13NInstance(application, props);
    } catch (Exception e) {
      // Configuration failures are passed on with the environment rather than thrown from the
      // constructor.
      SnoopyUtils.logException(new IllegalStateException(e.getMessage()), environment);
    }
  }

  /**
   * add a parameter that is to be sent with all future logs
   *
   * @param name the name of the parameter
   * @param value the value of the parameter
   */
  @Override
  public void setParameter(String name, String value) {
    YSNYI13NUtil.getYI13NInstance().setBatchParam(name, value);

    if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
      EventDebugLog.eventLog.add("Batch - " + name + ":" + value);
    }
  }

  /**
   * set a numeric parameter that is to be sent with all future logs
   *
   * @param name the name of the counter
   * @param increment the value of the counter
   */
  @Override
  public void setCounter(String name, Integer increment) {
    YSNYI13NUtil.getYI13NInstance().setBatchParam(name, increment);

    if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
      EventDebugLog.eventLog.add("Batch - " + name + ":" + increment);
    }
  }

  @Override
  public int getFlags() {
    return 2;
  }

  /**
   * Handler to translate a AnalyticsEvent into a PageParam for Yahoo Analytics
   *
   * @param event the event to be handled
   */
  @Override
  public void handleEvent(AnalyticsEvent event) {
    // The caller's event gets an empty map here, so the copy below always has params to fill.
    if (event.params == null) {
      event.params = new HashMap<String, Object>();
    }

    AnalyticsEvent copy;

    if (event instanceof TimedEvent) {
      copy = new TimedEvent(event);
    } else {
      copy = new AnalyticsEvent(event);
    }

    final String eventName = copy.name;
    if (copy.params != null) {
      copy.params.put("container_type", copy.containerType);
      copy.params.put("container_state", copy.containerState);
      copy.params.put("snpy_event_seq_id", copy.sequenceId);
      if (copy.sdkName != null) {
        copy.params.put("sdk_name", copy.sdkName);
      }
    }

    PageParams pageParams = buildPageParams(copy);

    LinkViews linkViews = null;
    if (copy.linkViews != null) {
      linkViews = new LinkViews(copy.linkViews);
    }

    // Dispatch depends on the enum's declaration order; reordering the event type constants
    // changes which branch runs.
    switch (copy.type.ordinal()) {
      case 0:
      case 5:
        // A zero or negative duration is sent as an event without duration.
        if (copy.timestamp > 0) {
          if (linkViews != null) {
            YSNYI13NUtil.getYI13NInstance().logEvent(copy.timestamp, eventName, pageParams, linkViews);
          } else {
            YSNYI13NUtil.getYI13NInstance().logEvent(copy.timestamp, eventName, pageParams);
          }
        } else {
          YSNYI13NUtil.getYI13NInstance().logEvent(eventName, pageParams);
        }
        break;
      case 1:
        if (copy.timestamp > 0) {
          if (linkViews != null) {
            YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, copy.timestamp, pageParams, linkViews);
          } else {
            YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, copy.timestamp, pageParams);
          }
        } else {
          YSNYI13NUtil.getYI13NInstance().logScreenview(eventName, pageParams);
        }
        break;
      case 2: {
        YI13N yi13n = YSNYI13NUtil.getYI13NInstance();
        // valueOf throws if the event name is not a lifecycle constant; an unmatched constant
        // leaves the type null.
        YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT lifecycleEvent = YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(copy.name);
        YI13N.LifeCycleEventType lifeCycleType = null;
        if (lifecycleEvent == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_act) {
          lifeCycleType = YI13N.LifeCycleEventType.APP_ACTIVE;
        } else if (lifecycleEvent == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_inact) {
          lifeCycleType = YI13N.LifeCycleEventType.APP_INACTIVE;
        } else if (lifecycleEvent == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_start) {
          lifeCycleType = YI13N.LifeCycleEventType.APP_START;
        } else if (lifecycleEvent == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_stop) {
          lifeCycleType = YI13N.LifeCycleEventType.APP_STOP;
        }
        yi13n.logLifeCycleEvent(lifeCycleType, pageParams);
        break;
      }
      case 3:
        // start of a timed event
        if (copy instanceof TimedEvent) {
          TimedEvent timedEvent = (TimedEvent) copy;
          // Holds the start wall-clock time, not an elapsed value; the end branch subtracts it.
          timedEvent.elapsedMillis = System.currentTimeMillis();

          // A second start with the same name replaces the first, so only the latest start is
          // timed.
          timedEvents.put(eventName, timedEvent);
          YSNYI13NUtil.getYI13NInstance().logEvent(eventName, buildPageParams(timedEvent));
        }
        break;
      case 4:
        // end of a timed event
        if (copy instanceof TimedEvent) {
          TimedEvent ev = (TimedEvent) timedEvents.get(eventName);
          // An end without a recorded start is dropped silently.
          if (ev != null) {
            long duration = System.currentTimeMillis() - ev.elapsedMillis;
            // Example: started at 1000 ms, ended at 1450 ms gives evtimed 450.
            copy.params.put("evtimed", duration);
            YSNYI13NUtil.getYI13NInstance().logEvent(eventName, buildPageParams(copy));
            timedEvents.remove(eventName);
          }
        }
        break;
      case 6:
        ClickInfo clickInfo = null;
        Map<String, Object> clickPairs = copy.clickPairs;
        if (clickPairs != null) {
          clickInfo = new ClickInfo();

          for (Map.Entry<String, Object> entry : clickPairs.entrySet()) {
            clickInfo.addPair(entry.getKey(), entry.getValue());
          }
        }
        YSNYI13NUtil.getYI13NInstance().logClick(copy.timestamp, pageParams, clickInfo);
        break;
      default:
        break;
    }

    if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
      EventDebugLog.logEventDetails(copy);
    }
  }

  /**
   * a method for consistently building page params for each type of event
   *
   * @param event the event to create the params for
   * @return the page params for the event
   */
  public final PageParams buildPageParams(AnalyticsEvent event) {
    PageParams pageParams = SnoopyUtils.getPageParamsFromMap(event.params);
    if (pageParams == null) {
      pageParams = new PageParams();
    }

    // Screen views also carry the event name as the screen name.
    if (event.type == YSNSnoopy.YSNEventType.SCREENVIEW) {
      pageParams.addPair("scrnname", event.name);
    }

    pageParams.addPair("usergenf", event.userGenerated);
    pageParams.addPair("etrg", event.trigger);

    return pageParams;
  }
}
