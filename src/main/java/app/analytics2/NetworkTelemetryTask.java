/*
 * Carries the measurements of one network request and, when run, turns them into a telemetry
 * event. run builds the shared base fields through TelemetryLogger.buildEventJson, appends the
 * connection timings and byte counts, and hands the same JSONObject to
 * TelemetryLogger.logTelemetry2 as a network-communication event. All inputs are final fields
 * fixed by the constructor, so an instance can be handed to an executor and run later on another
 * thread. run makes no sampling decision itself.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNSnoopy;

import org.json.JSONObject;

public class NetworkTelemetryTask implements Runnable
{
    public final String sessionId;
    public final String requestId;
    public final String name;
    public final long startTimeMs;
    public final long durationMs;
    public final String url;
    public final long bytesReceived;
    public final String httpStatus;
    public final int retries;
    public final String networkType;
    public final long bytesSent;
    public final long sslTimeMs;
    public final long dnsTimeMs;
    public final long connectTimeMs;
    public final long fallbackTimeMs;
    public final long upstreamTimeMs;
    public final String sip;
    
    /**
     * Passed through to logTelemetry2, which marks the event with c-ignore_sampling=true when this
     * is set; false adds nothing to the event.
     */
    public final boolean ignoreSampling;
    public final TelemetryLogger logger;
    
    public NetworkTelemetryTask(final TelemetryLogger logger,
                                final String sessionId,
                                final String requestId,
                                final String name,
                                final long startTimeMs,
                                final long durationMs,
                                final String url,
                                final long bytesReceived,
                                final String httpStatus,
                                final int retries,
                                final String networkType,
                                final long bytesSent,
                                final long sslTimeMs,
                                final long dnsTimeMs,
                                final long connectTimeMs,
                                final long fallbackTimeMs,
                                final long upstreamTimeMs,
                                final String sip,
                                final boolean ignoreSampling)
    {
        this.logger = logger;
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.name = name;
        this.startTimeMs = startTimeMs;
        this.durationMs = durationMs;
        this.url = url;
        this.bytesReceived = bytesReceived;
        this.httpStatus = httpStatus;
        this.retries = retries;
        this.networkType = networkType;
        this.bytesSent = bytesSent;
        this.sslTimeMs = sslTimeMs;
        this.dnsTimeMs = dnsTimeMs;
        this.connectTimeMs = connectTimeMs;
        this.fallbackTimeMs = fallbackTimeMs;
        this.upstreamTimeMs = upstreamTimeMs;
        this.sip = sip;
        this.ignoreSampling = ignoreSampling;
    }
    
    @Override
    public void run() {
        // No custom dimensions are passed, so the base event carries no c- keys; sessionId and
        // requestId are left out of it when null.
        final JSONObject json = TelemetryLogger.buildEventJson(logger, sessionId, requestId, name, startTimeMs, durationMs, url, bytesReceived, httpStatus, retries, networkType, null);
        
        // Now insert the rest
        logger.putJsonValue(json, "bytes_sent", String.valueOf(bytesSent));
        // Each timing is written as a decimal string, so an sslTimeMs of 42 becomes "42"; a value
        // of 0 is still written.
        logger.putJsonValue(json, "ssl", String.valueOf(sslTimeMs));
        logger.putJsonValue(json, "dns", String.valueOf(dnsTimeMs));
        logger.putJsonValue(json, "con", String.valueOf(connectTimeMs));
        logger.putJsonValue(json, "fb", String.valueOf(fallbackTimeMs));
        logger.putJsonValue(json, "up", String.valueOf(upstreamTimeMs));

        // The server address is the only optional extra field and is omitted entirely when null.
        if (sip != null) {
            logger.putJsonValue(json, "sip", sip);
        }
        
        // Call Snoopy
        TelemetryLogger.logTelemetry2(logger, ignoreSampling, YSNSnoopy.YSNTelemetryEventType.YSNTelemetryEventTypeNetworkComm, json);
        // Logs after sending; by now the JSON also holds install_id and any ignore-sampling flag,
        // because logTelemetry2 adds them to this same object.
        logger.log(json.toString(), 3);
    }
}
