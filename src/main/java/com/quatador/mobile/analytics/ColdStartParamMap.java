/*
 * Wraps a ColdStartParamMap from the helper package and forwards every TypeSafeMap operation to
 * it, adding chainable setters for the three telemetry keys that the duration methods in Analytics
 * read. withDefaults seeds network type "unknown" and sampling not ignored, so both keys already
 * hold values before callers override them.
 */
package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

import java.util.Map;

public final class ColdStartParamMap extends TypeSafeMap {

    /**
     * The constructor stores the reference it is given, so writes through either object are seen
     * by both.
     */
    com.quatador.mobile.analytics.helper.ColdStartParamMap coldStartParamMap;

    /**
     * Each setter writes through to the backing map and returns this, so calls chain; e.g.
     * withDefaults().networkType("wifi") replaces "unknown".
     */
    @NonNull
    public final ColdStartParamMap ignoreSampling(final boolean shouldIgnoreSampling) {
        this.coldStartParamMap.put(Config.TelemetryParam.IGNORE_SAMPLING, shouldIgnoreSampling);
        return this;
    }

    @NonNull
    public final ColdStartParamMap networkType(final String networkType) {
        this.coldStartParamMap.put(Config.TelemetryParam.NETWORK_TYPE, networkType);
        return this;
    }

    @NonNull
    public final ColdStartParamMap customParams(final Map<String, String> customParams) {
        this.coldStartParamMap.put(Config.TelemetryParam.CUSTOM_PARAMS, customParams);
        return this;
    }


    @NonNull
    public static ColdStartParamMap withDefaults() {
        return new ColdStartParamMap(
                com.quatador.mobile.analytics.helper.ColdStartParamMap.withDefaults()
                        .networkType("unknown")
                        .ignoreSampling(false));
    }

    ColdStartParamMap(com.quatador.mobile.analytics.helper.ColdStartParamMap coldStartParamMap) {
        this.coldStartParamMap = coldStartParamMap;
    }

    /**
     * Returns whatever the backing map's put returns for the key.
     */
    @Override
    public final <T> T put(final Key<T> key, final T value) {
        return this.coldStartParamMap.put(key, value);
    }

    @Override
    public final <T> T get(final Key<T> key) {
        return this.coldStartParamMap.get(key);
    }

    @Override
    public final int size() {
        return this.coldStartParamMap.size();
    }

    @Override
    public final boolean isEmpty() {
        return this.coldStartParamMap.isEmpty();
    }

    @Override
    public final void clear() {
        this.coldStartParamMap.clear();
    }

    @Override
    public final <T> boolean contains(final Key<T> key) {
        return this.coldStartParamMap.contains(key);
    }

}
