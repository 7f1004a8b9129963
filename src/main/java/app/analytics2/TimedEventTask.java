/*
 * Runnable that builds a JSON telemetry record holding a fixed ver string, the event name and each
 * parameter under a "c-" key, then submits it through logTelemetry2 as a timeable event and logs
 * its text at level 3.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.Map;

import org.json.JSONObject;

public class TimedEventTask implements Runnable {
  public final Map params;
  public final String eventName;
  public final TelemetryLogger telemetry;
  public final boolean ignoreSampling;

  public TimedEventTask(TelemetryLogger telemetry, boolean ignoreSampling, String eventName, Map params) {
    this.telemetry = telemetry;
    this.ignoreSampling = ignoreSampling;
    this.eventName = eventName;
    this.params = params;
  }

  @Override
  public void run() {
    JSONObject obj = new JSONObject();
    telemetry.putJsonValue(obj, "ver", "6.18.0");
    telemetry.putJsonValue(obj, "name", eventName);

    // A null map yields a record with only ver and name; unlike DurationEventTask, no dur or nwt
    // field is ever written.
    if (params != null) {
      for (Object o : params.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        telemetry.putJsonValue(obj, "c-" + (String) entry.getKey(), entry.getValue());
      }
    }

    // Timed events carry the caller's ignore-sampling flag, as duration events do.
    TelemetryLogger.logTelemetry2(telemetry, ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, obj);
    telemetry.log(obj.toString(), 3);
  }
}
