/*
 * Sends only the config download event to Flurry, as a map of string values; the other logging and
 * batch-parameter hooks do nothing. The cookie comes from the shared BCookie cache, or else from
 * its callback.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import app.config.fetch.ConfigOverrides;
import com.yahoo.android.yconfig.internal.transport.cookie.BCookie;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlurryAnalytics extends Analytics {

    @Override
    public void setBatchParams(String key, String value) {

    }

    @Override
    public void setTestBatchParams(ConfigOverrides experimentsDataStore) {

    }

    @Override
    public void setTestBatchParams(Set<String> expList) {

    }

    @Override
    public void logDataReceivedEvent(int errorCode, long downLoadDuration, Map<String, Object> writeParams) {
        // Flurry takes string values, so the code and duration are stringified, e.g. 0 and 350
        // become "0" and "350"; a null value in writeParams would throw on toString.
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put(PARAM_CODE, String.valueOf(errorCode));
        paramMap.put(PARAM_MS, String.valueOf(downLoadDuration));
        if (writeParams != null) {
            for (Map.Entry<String, Object> kvp : writeParams.entrySet()) {
                paramMap.put(kvp.getKey(), kvp.getValue().toString());
            }
        }

        if (Log.sLogLevel <= 2) {
            String log = String.format("YWA event: %1$s {%2$s}", LANMEVIA_DATA, paramMap.toString());
        }
        FlurryAgent.logEvent(LANMEVIA_DATA, paramMap);
    }

    @Override
    public void logBadCacheEvent(int errorCode, Map<String, Object> logParams) {

    }

    @Override
    public void logEvent(String eventName, Map<String, Object> logParams) {

    }

    @Override
    public String getBcookie(Context appContext) {
        // The one-element array lets the anonymous callback store its result, since captured
        // locals must be effectively final.
        String[] bcookieArray = new String[1];
        String bcookie = BCookie.getCachedBcookie();

        if (TextUtils.isEmpty(bcookie)) {
            BCookie.getBcookie(new BCookie.GetBcookieCallback() {
                @Override
                public void onCompleted(String bcookie) {
                    bcookieArray[0] = bcookie;
                }

            }, appContext);
            // Holds the cookie only if onCompleted ran before getBcookie returned; otherwise null
            // is returned.
            bcookie = bcookieArray[0];
        }

        return bcookie;
    }

    @Override
    public String getDeviceID() {
        // This backend provides no device id.
        return "";
    }
}
