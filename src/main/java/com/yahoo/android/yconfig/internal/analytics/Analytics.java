/*
 * Defines the analytics backend used by the config code: setters for global batch parameters,
 * loggers for download and bad-cache events, and accessors for the browser cookie and device id.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;

import app.config.fetch.ConfigOverrides;

import java.util.Map;
import java.util.Set;

public abstract class Analytics {
    String LANMEVIA_DATA = "lanmevia_data";

    String EXP_BATCH_PARAM_NAME = "test";

    String PARAM_CODE = "exp_code";
    String PARAM_MS = "exp_ms";
    /**
     * Only this key is static, so callers such as IOUtils can tag bad-cache events; the other keys
     * are instance fields read by subclasses.
     */
    public static String PARAM_DETAIL = "exp_det";

    abstract public void setBatchParams(String key, String value);
    abstract public void setTestBatchParams(ConfigOverrides experimentsDataStore);
    abstract public void setTestBatchParams(Set<String> expList);
    abstract public void logDataReceivedEvent(int errorCode, long downLoadDuration, Map<String, Object> writeParams);
    abstract public void logBadCacheEvent(int errorCode, Map<String, Object> logParams);
    abstract public void logEvent(String eventName, Map<String, Object> logParams);
    abstract public String getBcookie(Context context);
    abstract public String getDeviceID();
}
