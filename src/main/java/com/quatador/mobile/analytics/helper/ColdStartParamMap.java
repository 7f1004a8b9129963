/*
 * Each setter stores its argument under a Config.TelemetryParam key in the inherited TypeSafeMap
 * and returns this, so calls chain after withDefaults(), which returns a map with no entries.
 * TelemetryParamMap writes the same keys.
 */
package com.quatador.mobile.analytics.helper;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.TypeSafeMap;

/**
 * The map behind the public {@link com.quatador.mobile.analytics.ColdStartParamMap}; written from
 * its callers.
 */
public class ColdStartParamMap extends TypeSafeMap {

    public static ColdStartParamMap withDefaults() {
        return new ColdStartParamMap();
    }

    public ColdStartParamMap networkType(String networkType) {
        put(Config.TelemetryParam.NETWORK_TYPE, networkType);
        return this;
    }

    public ColdStartParamMap ignoreSampling(boolean ignoreSampling) {
        put(Config.TelemetryParam.IGNORE_SAMPLING, ignoreSampling);
        return this;
    }
}
