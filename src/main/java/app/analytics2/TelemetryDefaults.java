/*
 * Builds the default telemetry parameters: createDefaults fills a LegacyParamSetC's values map
 * with zero counts and timings, false for ignoreSampling and "unknown" for the string identifiers,
 * then wraps it. The defaults live in the params field, not in the values map this class inherits
 * from ParamBag, which stays empty.
 */
package app.analytics2;

import app.telemetry.legacy.LegacyParamSetC;

public final class TelemetryDefaults extends ParamBag {

    public LegacyParamSetC params;

    public TelemetryDefaults(LegacyParamSetC params) {
        this.params = params;
    }

    public static TelemetryDefaults createDefaults() {
        LegacyParamSetC params = new LegacyParamSetC();
        params.values.put(EventParamKeys.ignoreSampling.name, false);
        // Timings and byte counts are boxed as Long (0L) while numberOfRetries is an Integer, so a
        // reader must cast each key to its own type.
        params.values.put(EventParamKeys.bytesReceived.name, 0L);
        params.values.put(EventParamKeys.bytesSent.name, 0L);
        params.values.put(EventParamKeys.connectMilliseconds.name, 0L);
        params.values.put(EventParamKeys.dnsResolutionMilliseconds.name, 0L);
        params.values.put(EventParamKeys.firstByteMilliseconds.name, 0L);
        params.values.put(EventParamKeys.numberOfRetries.name, 0);
        params.values.put(EventParamKeys.sslTimeMilliseconds.name, 0L);
        params.values.put(EventParamKeys.startInMillis.name, 0L);
        params.values.put(EventParamKeys.uploadMilliseconds.name, 0L);
        params.values.put(EventParamKeys.networkType.name, "unknown");
        params.values.put(EventParamKeys.requestId.name, "unknown");
        params.values.put(EventParamKeys.serverIp.name, "unknown");
        params.values.put(EventParamKeys.sessionId.name, "unknown");

        // ignoreSampling
        params.values.put(EventParamKeys.ignoreSampling.name, false);
        // bytes
        params.values.put(EventParamKeys.bytesReceived.name, 0l);
        params.values.put(EventParamKeys.bytesSent.name, 0l);
        // log times
        params.values.put(EventParamKeys.connectMilliseconds.name, 0l);
        params.values.put(EventParamKeys.dnsResolutionMilliseconds.name, 0l);
        params.values.put(EventParamKeys.firstByteMilliseconds.name, 0l);
        params.values.put(EventParamKeys.numberOfRetries.name, 0);
        params.values.put(EventParamKeys.sslTimeMilliseconds.name, 0l);
        params.values.put(EventParamKeys.startInMillis.name, 0l);
        params.values.put(EventParamKeys.uploadMilliseconds.name, 0l);
        // networking related
        params.values.put(EventParamKeys.networkType.name, "unknown");
        params.values.put(EventParamKeys.requestId.name, "unknown");
        params.values.put(EventParamKeys.serverIp.name, "unknown");
        params.values.put(EventParamKeys.sessionId.name, "unknown");
        // The second round of puts uses the same keys with equal values, and HashMap.put replaces
        // each one, so the wrapped map holds exactly fourteen entries.
        return new TelemetryDefaults(params);
    }

}
