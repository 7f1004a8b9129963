package app.analytics2;

import android.app.Application;

import com.google.common.base.Predicates;
import com.quatador.mobile.analytics.Config$EventContainerType;
import com.quatador.mobile.analytics.Config$EventTrigger;
import com.quatador.mobile.analytics.Config$EventType;
import com.quatador.mobile.analytics.YSNAppLifecycleEventGenerator;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.uda.yi13n.PageParams;

import app.analytics2.params.EventParams;
import app.analytics2.params.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points for logging analytics events.
 */
public final class Analytics2 {
  /**
   * Plain static flag; nothing in this class reads or writes it, so it carries no guard for the
   * methods below.
   */
  public static boolean initialized;

  /**
   * Log an event directly through YI13N.
   *
   * @param eventName Name of the Event (Category)
   * @param params Additional parameters/attributes
   * @param samplingPercentage sampling percentage
   */
  public static void logDirectEvent2(String eventName, EventParamsBuilder params, int samplingPercentage) {
    // The builder is dereferenced before any check, so a null builder throws even when the event
    // name is invalid.
    EventParams eventParams = params.params;
    if (OathAnalytics.isValidEventName(eventName)) {
      EventParamsBuilder builder;
      // A builder holding no params is replaced by default params rather than skipping the event.
      if (eventParams == null) {
        builder = EventParamsBuilder.createDefault();
      } else {
        builder = new EventParamsBuilder(eventParams);
      }
      Map customParams = (Map) builder.params.values.get(EventParamKeys.CUSTOM_PARAMS.name);
      String sdkName = (String) builder.params.values.get(EventParamKeys.SDK_NAME.name);
      YSNSnoopy snoopy = YSNSnoopy.d();
      // When this check fails the event is dropped silently, with no debug log entry.
      if (snoopy.f()) {
        Map<String, Object> paramMap;
        if (customParams == null) {
          paramMap = new HashMap<>();
        } else {
          // Custom params are copied so the two container keys added below never mutate the
          // caller's map.
          paramMap = new HashMap<>(customParams);
        }
        YSNAppLifecycleEventGenerator lifecycleGenerator = snoopy.a;
        paramMap.put("container_state", lifecycleGenerator.c(lifecycleGenerator.a()));
        paramMap.put("container_type", snoopy.a.d());
        PageParams pageParams = Predicates.n0(paramMap);
        Predicates.z0().logDirectEvent(eventName, pageParams, samplingPercentage, sdkName);
        // The debug line is recorded only after the event has been handed to the logger, and only
        // at Basic level or above.
        if (snoopy.h_4.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
          String logLine = "LogDirect - EventName: " + eventName + ", PageParams: "
              + (pageParams != null ? paramMap.toString() : null) + ", SamplingPercentage: " + samplingPercentage;
          EventDebugLog.eventLog.add(logLine);
        }
      }
    }
  }

  /**
   * log a timed event with a duration
   *
   * @param name the name of the event being timed.
   * @param durationMs the number of milliseconds that have passed
   * @param params extra key-value pairs to include in an event
   */
  public static void logTimedEvent(String name, long durationMs, DefaultParameters params) {
    Params timedParams = params.params;
    if (OathAnalytics.isValidEventName(name)) {
      DefaultParameters copy;
      if (timedParams == null) {
        copy = DefaultParameters.createDefault();
      } else {
        copy = new DefaultParameters(timedParams);
      }
      // Unboxing to a primitive throws if the params hold no value under this key.
      boolean immediate = (Boolean) copy.params.values.get(TelemetryParamKeys.IMMEDIATE.name);
      String networkType = (String) copy.params.values.get(TelemetryParamKeys.NETWORK_TYPE.name);
      Map customParams = (Map) copy.params.values.get(TelemetryParamKeys.CUSTOM_PARAMS.name);
      TelemetryLogger telemetry = OathAnalytics.telemetryLogger;
      if (telemetry.shouldLog(immediate, name)) {
        Map<String, String> stringParams = telemetry.toStringMap(customParams);
        // Building and sending the JSON happens on the logger's executor, so this method returns
        // before the event is written.
        telemetry.executor.execute(new DurationEventTask(telemetry, name, durationMs, networkType, stringParams, immediate));
      }
    }
  }

  /**
   * Log a standard event
   *
   * @param eventName name of the event (category)
   * @param eventTrigger the action that triggers the event
   * @param params additional parameters
   */
  public static void logStandardEvent(String eventName, Config$EventTrigger eventTrigger, EventParamsBuilder params) {
    logEvent(eventName, Config$EventType.STANDARD, eventTrigger, params);
  }

  /**
   * Log an event
   *
   * @param eventName name of the event (category)
   * @param eventType to either log a standard event or timed event
   * @param eventTrigger the action that triggers the event
   * @param params additional parameters
   */
  public static void logEvent(String eventName, Config$EventType eventType, Config$EventTrigger eventTrigger, EventParamsBuilder params) {
    EventParams eventParams = params.params;
    if (OathAnalytics.isValidEventName(eventName)) {
      // A null event type falls back to STANDARD and a null trigger to UNCATEGORIZED; the
      // container type is always UNKNOWN here.
      OathAnalytics.getInstance().logEvent(eventName, ObjectUtil.orDefault(eventType, Config$EventType.STANDARD),
          eventTrigger != null ? eventTrigger : Config$EventTrigger.UNCATEGORIZED, Config$EventContainerType.UNKNOWN,
          eventParams == null ? EventParamsBuilder.createDefault() : new EventParamsBuilder(eventParams));
    }
  }

  /**
   * Log an event with a map of parameters
   *
   * @param eventName name of the event (category)
   * @param eventParameters parameters of the event
   */
  public static void logEventWithParams(String eventName, Map<String, String> eventParameters, boolean eventVerbosity) {
    if (!OathAnalytics.isValidEventName(eventName)) {
      return;
    }
    OathAnalytics.getInstance().logEventWithParams(eventName, eventParameters, eventVerbosity);
  }

  /**
   * Return the current session id.
   *
   * @return session id as a string if OathAnalytics is initialized, else null
   */
  public static String getSessionId() {
    String sessionId = null;
    // Returns null until analytics is initialized, so callers must handle a missing session id.
    if (OathAnalytics.initialized) {
      sessionId = Long.toString(YSNSnoopy.d().m);
    }
    return sessionId;
  }

  /**
   * Builder for Snoopy configurables collection
   */
  public static final class SnoopyConfigBuilder {
    public final YSNSnoopy.b builder;

    public SnoopyConfigBuilder(Application application, String appFlurryKey, long spaceId, ConfigKeys configKeys) {
      YSNSnoopy.b params = new YSNSnoopy.b();

      // Set up defaults
      params.a(((YSNSnoopy.a) null).a, application);
      params.a(((YSNSnoopy.a) null).c, appFlurryKey);
      // Zero passes this check despite the message; only negative ids are rejected.
      if (spaceId < 0L) {
        throw new IllegalArgumentException("SpaceId should be a non-zero positive number!");
      }
      params.a(((YSNSnoopy.a) null).b, spaceId);
      params.a(((YSNSnoopy.a) null).e, YSNSnoopy.YSNEnvironment.PRODUCTION);
      params.a(((YSNSnoopy.a) null).f, YSNSnoopy.YSNFlavor.PRODUCTION);
      params.a(((YSNSnoopy.a) null).g, Boolean.FALSE);
      params.a(((YSNSnoopy.a) null).h, Boolean.FALSE);
      params.a(((YSNSnoopy.a) null).i, YSNSnoopy.YSNLogLevel.YSNLogLevelNone);
      params.a(((YSNSnoopy.a) null).j, Boolean.FALSE);
      params.a(((YSNSnoopy.a) null).l, Boolean.FALSE);
      params.a(((YSNSnoopy.a) null).n, Boolean.FALSE);
      // All flags default to false and logging to None; callers override these on the builder
      // afterwards.
      builder = params;
    }
  }
}
