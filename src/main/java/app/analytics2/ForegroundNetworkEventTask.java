/*
 * Runnable that reports one network call as telemetry, like NetworkEventTask, but also records
 * whether the app was in the foreground. run builds the shared JSON through
 * TelemetryLogger.buildEventJson, adds app_state, passes the object to logTelemetry2 as a network
 * event with the immediate flag, and finally logs its text at level 3.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.Map;

import org.json.JSONObject;

public class ForegroundNetworkEventTask implements Runnable {
  public final TelemetryLogger telemetry;
  public final String host;
  public final String path;
  public final String protocol;
  public final String body;
  public final String statusMessage;
  public final long startTime;
  public final long endTime;
  public final String errorMessage;
  public final long bytesSent;
  public final int statusCode;
  public final Map headers;
  /**
   * Mapped to the app_state value: true gives "foreground", false gives "background".
   */
  public final boolean isForeground;
  public final boolean immediate;

  public ForegroundNetworkEventTask(TelemetryLogger telemetry, String host, String path, String protocol, long startTime, long endTime, String errorMessage,
      long bytesSent, String statusMessage, int statusCode, String body, Map headers, boolean foreground, boolean immediate) {
    this.telemetry = telemetry;
    this.host = host;
    this.path = path;
    this.protocol = protocol;
    this.startTime = startTime;
    this.endTime = endTime;
    this.errorMessage = errorMessage;
    this.bytesSent = bytesSent;
    this.statusMessage = statusMessage;
    this.statusCode = statusCode;
    this.body = body;
    this.headers = headers;
    this.isForeground = foreground;
    this.immediate = immediate;
  }

  @Override
  public void run() {
    JSONObject obj = TelemetryLogger.buildEventJson(telemetry, host, path, protocol, startTime, endTime, errorMessage, bytesSent, statusMessage, statusCode, body,
        headers);
    //adding extra value inside the json object
    telemetry.putJsonValue(obj, "app_state", isForeground ? "foreground" : "background");

    // The app_state key is added before this call, so the object passed here and logged below
    // already carries it.
    TelemetryLogger.logTelemetry2(telemetry, immediate, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, obj);
    telemetry.log(obj.toString(), 3);
  }
}
