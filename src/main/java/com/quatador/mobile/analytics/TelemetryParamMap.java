/*
 * Collects per-request network telemetry values under Config.TelemetryParam keys by writing them
 * into a wrapped helper map that has the same simple name. Each fluent setter stores one value and
 * returns this, so calls can be chained. withDefaults seeds a fresh helper with zero timings and
 * sizes and placeholder strings, then wraps it. The TypeSafeMap operations put, get, size,
 * isEmpty, clear and contains all pass straight to the wrapped map, so that map holds all of this
 * object's state.
 */
package com.quatador.mobile.analytics;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class TelemetryParamMap extends TypeSafeMap {

    /**
     * Placeholder that withDefaults writes for network type, request id, server IP and session id
     * until real values replace it.
     */
    private static final String UNKNOWN = "unknown";
    private static final int ZERO = 0;

    /**
     * Delegate that receives every write and read; it is set only by the constructor and must not
     * be null before any setter or map call.
     */
    com.quatador.mobile.analytics.helper.TelemetryParamMap telemetryParamMap;

    /**
     * The 0 to 10 range is a lint hint only: the value is stored exactly as given, and a later
     * call overwrites the earlier one under the same key.
     */
    @NonNull
    public final TelemetryParamMap numberOfRetries(@IntRange(from = 0, to = 10) int numberOfRetries) {
        telemetryParamMap.put(Config.TelemetryParam.NUMBER_OF_RETRIES, numberOfRetries);
        return this;
    }

    @NonNull
    public final TelemetryParamMap startTime(@IntRange(from = 0) long startTime) {
        telemetryParamMap.put(Config.TelemetryParam.START_TIME_IN_MILLIS, startTime);
        return this;
    }

    @NonNull
    public final TelemetryParamMap bytesReceived(@IntRange(from = 0) long bytesReceived) {
        telemetryParamMap.put(Config.TelemetryParam.BYTES_RECEIVED, bytesReceived);
        return this;
    }

    @NonNull
    public final TelemetryParamMap bytesSent(@IntRange(from = 0) long bytesSent) {
        telemetryParamMap.put(Config.TelemetryParam.BYTES_SENT, bytesSent);
        return this;
    }

    @NonNull
    public final TelemetryParamMap networkType(@NonNull String networkType) {
        telemetryParamMap.put(Config.TelemetryParam.NETWORK_TYPE, networkType);
        return this;
    }

    /**
     * Null is passed straight to the helper's put, so how a null session id is stored depends on
     * that map.
     */
    @NonNull
    public final TelemetryParamMap sessionId(@Nullable String sessionId) {
        telemetryParamMap.put(Config.TelemetryParam.SESSION_ID, sessionId);
        return this;
    }

    @NonNull
    public final TelemetryParamMap requestId(@Nullable String requestId) {
        telemetryParamMap.put(Config.TelemetryParam.REQUEST_ID, requestId);
        return this;
    }

    @NonNull
    public final TelemetryParamMap sslTime(@IntRange(from = 0) long time) {
        telemetryParamMap.put(Config.TelemetryParam.SSL_TIME, time);
        return this;
    }

    @NonNull
    public final TelemetryParamMap dnsResolutionTime(@IntRange(from = 0) long time) {
        telemetryParamMap.put(Config.TelemetryParam.DNS_RESOLUTION, time);
        return this;
    }

    @NonNull
    public final TelemetryParamMap connectTime(@IntRange(from = 0) long time) {
        telemetryParamMap.put(Config.TelemetryParam.CONNECT, time);
        return this;
    }

    @NonNull
    public final TelemetryParamMap firstByteTime(@IntRange(from = 0) long time) {
        telemetryParamMap.put(Config.TelemetryParam.FIRST_BYTE, time);
        return this;
    }

    @NonNull
    public final TelemetryParamMap uploadTime(@IntRange(from = 0) long time) {
        telemetryParamMap.put(Config.TelemetryParam.UPLOAD, time);
        return this;
    }

    @NonNull
    public final TelemetryParamMap serverip(@Nullable String iP) {
        telemetryParamMap.put(Config.TelemetryParam.SERVER_IP, iP);
        return this;
    }

    /**
     * Stored as a Boolean under the APP_STATE key, true meaning foreground.
     */
    @NonNull
    public final TelemetryParamMap isAppForeground(boolean isForeground) {
        telemetryParamMap.put(Config.TelemetryParam.APP_STATE, Boolean.valueOf(isForeground));
        return this;
    }

    @NonNull
    public final TelemetryParamMap ignoreSampling(boolean ignoreSampling) {
        telemetryParamMap.put(Config.TelemetryParam.IGNORE_SAMPLING, ignoreSampling);
        return this;
    }

    /**
     * The caller's map is stored as given, so later changes the caller makes to it may show up in
     * the telemetry.
     */
    @NonNull
    public final TelemetryParamMap customParams(Map<String, String> customParams) {
        telemetryParamMap.put(Config.TelemetryParam.CUSTOM_PARAMS, customParams);
        return this;
    }

    /**
     * Starts from the helper's own defaults, then forces ignoreSampling false, all byte counts,
     * timings and retries to 0, and the four string fields to "unknown"; custom params and app
     * state keep whatever the helper's withDefaults set.
     */
    @NonNull
    public static TelemetryParamMap withDefaults() {
        return new TelemetryParamMap(com.quatador.mobile.analytics.helper.TelemetryParamMap.withDefaults()
                .ignoreSampling(false)
                .bytesReceived(0)
                .bytesSent(0)
                .connectTime(0)
                .dnsResolutionTime(0)
                .firstByteTime(0)
                .numberOfRetries(0)
                .sslTime(0)
                .startTime(0)
                .uploadTime(0)
                .networkType(UNKNOWN)
                .requestId(UNKNOWN)
                .serverip(UNKNOWN)
                .sessionId(UNKNOWN)
        );
    }

    /**
     * Package-private and keeps the given helper by reference, so writes made through either
     * object are seen by both.
     */
    TelemetryParamMap(com.quatador.mobile.analytics.helper.TelemetryParamMap telemetryParamMap) {
        this.telemetryParamMap = telemetryParamMap;
    }

    @Override
    public final <T> T put(@NonNull Key<T> key, @NonNull T value) {
        return telemetryParamMap.put(key, value);
    }

    @Override
    public final <T> T get(@NonNull Key<T> key) {
        return telemetryParamMap.get(key);
    }

    @Override
    public final int size() {
        return telemetryParamMap.size();
    }

    @Override
    public final boolean isEmpty() {
        return telemetryParamMap.isEmpty();
    }

    @Override
    public final void clear() {
        telemetryParamMap.clear();
    }

    @Override
    public final <T> boolean contains(@NonNull Key<T> key) {
        return telemetryParamMap.contains(key);
    }
}
