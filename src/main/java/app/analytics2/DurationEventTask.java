/*
 * Runnable queued by Analytics2.logTimedEvent on the telemetry logger's executor; it packs an
 * event's name, duration and optional network type and extras into a JSON object, hands it to
 * logTelemetry2 as a timeable event, then logs the JSON text at level 3.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.Map;

import org.json.JSONObject;

public class DurationEventTask implements Runnable {
  public final boolean immediate;
  public final TelemetryLogger telemetry;
  public final String eventName;
  public final long durationMs;
  public final String networkType;
  public final Map extras;

  public DurationEventTask(TelemetryLogger telemetry, String eventName, long durationMs, String networkType, Map extras, boolean immediate) {
    this.telemetry = telemetry;
    this.eventName = eventName;
    this.durationMs = durationMs;
    this.networkType = networkType;
    this.extras = extras;
    this.immediate = immediate;
  }

  @Override
  public void run() {
    JSONObject obj = new JSONObject();
    telemetry.putJsonValue(obj, "ver", "6.18.0");
    telemetry.putJsonValue(obj, "name", eventName);
    telemetry.putJsonValue(obj, "dur", String.valueOf(durationMs));

    if (networkType != null) {
      telemetry.putJsonValue(obj, "nwt", networkType);
    }

    if (extras != null) {
      for (Object o : extras.entrySet()) {
        Map.Entry entry = (Map.Entry) o;
        // Each extra is stored under its key with a "c-" prefix, e.g. screen=home becomes
        // c-screen; keys are cast to String, so a non-String key throws.
        telemetry.putJsonValue(obj, "c-" + (String) entry.getKey(), entry.getValue());
      }
    }

    TelemetryLogger.logTelemetry2(telemetry, immediate, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeTimeable, obj);
    telemetry.log(obj.toString(), 3);
  }
}
