/*
 * Runnable that reports one network call as telemetry: run turns the stored host, path, protocol,
 * timing, byte count, status, body and headers into JSON via TelemetryLogger.buildEventJson,
 * submits it with the immediate flag as a network event through logTelemetry2, then logs its text
 * at level 3.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import java.util.Map;

import org.json.JSONObject;

public class NetworkEventTask implements Runnable {
  public final TelemetryLogger telemetry;
  public final String host;
  public final String path;
  public final String protocol;
  /**
   * startTime and endTime are passed raw to buildEventJson; no duration is computed in this class.
   */
  public final long startTime;
  public final long endTime;
  public final String errorMessage;
  public final long bytesSent;
  public final String statusMessage;
  public final int statusCode;
  public final String body;
  public final Map headers;
  /**
   * Passed unchanged to logTelemetry2 as its boolean argument, alongside the event type.
   */
  public final boolean immediate;

  public NetworkEventTask(TelemetryLogger telemetry, String host, String path, String protocol, long startTime, long endTime, String errorMessage, long bytesSent,
      String statusMessage, int statusCode, String body, Map headers, boolean immediate) {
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
    this.immediate = immediate;
  }

  @Override
  public void run() {
    JSONObject obj = TelemetryLogger.buildEventJson(telemetry, host, path, protocol, startTime, endTime, errorMessage, bytesSent, statusMessage, statusCode, body,
        headers);
    TelemetryLogger.logTelemetry2(telemetry, immediate, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, obj);
    telemetry.log(obj.toString(), 3);
  }
}
