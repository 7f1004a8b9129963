/*
 * Fluent holder for request telemetry: each setter stores its argument under one
 * Config.TelemetryParam key in the inherited TypeSafeMap and returns this, starting from the empty
 * map that withDefaults() returns. Setting a field twice keeps the last value. The timing setters
 * store the given long with no unit conversion, so values arrive in whatever unit the caller
 * measured.
 */
package com.quatador.mobile.analytics.helper;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.TypeSafeMap;

/**
 * The map behind the public {@link com.quatador.mobile.analytics.TelemetryParamMap}; written from
 * its callers.
 */
public class TelemetryParamMap extends TypeSafeMap {

    public static TelemetryParamMap withDefaults() {
        return new TelemetryParamMap();
    }

    /**
     * ColdStartParamMap also writes IGNORE_SAMPLING, so both maps put this flag under the same
     * name.
     */
    public TelemetryParamMap ignoreSampling(boolean ignoreSampling) {
        put(Config.TelemetryParam.IGNORE_SAMPLING, ignoreSampling);
        return this;
    }

    public TelemetryParamMap bytesReceived(long bytes) {
        put(Config.TelemetryParam.BYTES_RECEIVED, bytes);
        return this;
    }

    public TelemetryParamMap bytesSent(long bytes) {
        put(Config.TelemetryParam.BYTES_SENT, bytes);
        return this;
    }

    public TelemetryParamMap connectTime(long time) {
        put(Config.TelemetryParam.CONNECT, time);
        return this;
    }

    public TelemetryParamMap dnsResolutionTime(long time) {
        put(Config.TelemetryParam.DNS_RESOLUTION, time);
        return this;
    }

    public TelemetryParamMap firstByteTime(long time) {
        put(Config.TelemetryParam.FIRST_BYTE, time);
        return this;
    }

    public TelemetryParamMap numberOfRetries(int retries) {
        put(Config.TelemetryParam.NUMBER_OF_RETRIES, retries);
        return this;
    }

    public TelemetryParamMap sslTime(long time) {
        put(Config.TelemetryParam.SSL_TIME, time);
        return this;
    }

    /**
     * Unlike the keys of the other timing setters, this key names milliseconds.
     */
    public TelemetryParamMap startTime(long time) {
        put(Config.TelemetryParam.START_TIME_IN_MILLIS, time);
        return this;
    }

    public TelemetryParamMap uploadTime(long time) {
        put(Config.TelemetryParam.UPLOAD, time);
        return this;
    }

    /**
     * NETWORK_TYPE is shared with ColdStartParamMap in the same way.
     */
    public TelemetryParamMap networkType(String networkType) {
        put(Config.TelemetryParam.NETWORK_TYPE, networkType);
        return this;
    }

    public TelemetryParamMap requestId(String requestId) {
        put(Config.TelemetryParam.REQUEST_ID, requestId);
        return this;
    }

    /**
     * The address is stored as the given string, unparsed and unchecked.
     */
    public TelemetryParamMap serverip(String ip) {
        put(Config.TelemetryParam.SERVER_IP, ip);
        return this;
    }

    public TelemetryParamMap sessionId(String sessionId) {
        put(Config.TelemetryParam.SESSION_ID, sessionId);
        return this;
    }
}
