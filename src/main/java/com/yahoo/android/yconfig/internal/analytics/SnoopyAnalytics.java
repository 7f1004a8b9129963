/*
 * Sends config events through OathAnalytics and exposes experiment names as a global parameter.
 * Download and bad-cache events share one event name, carry the network and error counters from
 * ConfigManagerImpl, and are marked as not user-initiated. getBcookie loads cookie data from the
 * bcookie provider and caches it. getDeviceID reads that cache, so it returns an empty string
 * until getBcookie has run.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import app.config.fetch.ConfigOverrides;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnoopyAnalytics extends Analytics {
    /**
     * Filled lazily by getBcookie and reused by later calls.
     */
    private CookieData mCookieData;
    public static final int CODE_SUCCESS = 0;


    @Override
    public void setBatchParams(String key, String value) {
        // Empty keys or values are dropped rather than set.
        if (Util.isEmpty(key) || Util.isEmpty(value)) {
            return;
        } else {
            OathAnalytics.setGlobalParameter(key, value);
        }
    }

    @Override
    public void setTestBatchParams(Set<String> expList) {
        if (expList == null || expList.size() == 0) {
            return;
        } else {
            // Joins the names with commas in set iteration order, e.g. {"a", "b"} may become "a,b"
            // or "b,a".
            String expTBList = TextUtils.join(",", expList);
            OathAnalytics.setGlobalParameter(EXP_BATCH_PARAM_NAME, expTBList);
        }
    }

    @Override
    public void setTestBatchParams(ConfigOverrides experimentsDataStore) {
        // Collects the filter values; the HashSet collapses duplicates, so two filters naming the
        // same experiment add it once.
        HashSet<String> expList = new HashSet<>();
        if ((experimentsDataStore != null)
                && (experimentsDataStore.filters != null)) {
            expList.addAll(experimentsDataStore.filters.values());
        }
        // With no names, the earlier global value is left unchanged, not cleared.
        if (expList.size() > 0) {
            String expTBList = TextUtils.join(",", expList);
            OathAnalytics.setGlobalParameter(EXP_BATCH_PARAM_NAME, expTBList);
        }
    }

    @Override
    public void logDataReceivedEvent(int errorCode, long downLoadDuration, Map<String,Object> writeParams) {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put(PARAM_CODE, String.valueOf(errorCode));
        // The duration is kept as a long here, while the code is sent as a string.
        paramMap.put(PARAM_MS, downLoadDuration);
        paramMap.put("_ycreqcnt", ConfigManagerImpl.getNetworkComCounter());
        paramMap.put("_ycerrcnt", ConfigManagerImpl.getErrorCounter());
        if (writeParams != null) {
            for (Map.Entry<String, Object> kvp : writeParams.entrySet()) {
                // Caller entries are added last, so on a key clash they replace the defaults,
                // including exp_code.
                paramMap.put(kvp.getKey(), kvp.getValue());
            }
        }

        if (Log.sLogLevel <= 2) {
            String log = String.format("YWA event: %1$s {%2$s}", LANMEVIA_DATA, paramMap.toString());
        }
        OathAnalytics.logEvent(LANMEVIA_DATA, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED , EventParamMap.withDefaults().userInteraction(false).customParams(paramMap));
    }

    /**
     * Uses the same event name as logDataReceivedEvent; it differs by lacking exp_ms and by the
     * detail the caller passes under exp_det.
     */
    @Override
    public void logBadCacheEvent(int errorCode, Map<String,Object> logParams) {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put(PARAM_CODE, String.valueOf(errorCode));
        paramMap.put("_ycreqcnt", ConfigManagerImpl.getNetworkComCounter());
        paramMap.put("_ycerrcnt", ConfigManagerImpl.getErrorCounter());
        if (logParams != null) {
            for (Map.Entry<String, Object> kvp : logParams.entrySet()) {
                paramMap.put(kvp.getKey(), kvp.getValue());
            }
        }

        if (Log.sLogLevel <= 2) {
            String log = String.format("YWA event: %1$s {%2$s}", LANMEVIA_DATA, paramMap.toString());
        }
        OathAnalytics.logEvent(LANMEVIA_DATA, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED , EventParamMap.withDefaults().userInteraction(false).customParams(paramMap));
    }


    @Override
    public void logEvent(String eventName, Map<String, Object> logParams) {
        OathAnalytics.logEvent(eventName,Config.EventType.STANDARD,Config.EventTrigger.UNCATEGORIZED,EventParamMap.withDefaults().userInteraction(false).customParams(logParams));
    }

    @WorkerThread
    @Override
    public String getBcookie(Context appContext) {
        // Refetches when nothing is cached or the cached data has no bcookie; the provider call
        // happens on the calling thread, and the method is marked for worker threads.
        if (mCookieData == null || mCookieData.bCookie == null) {
            mCookieData = BCookieProviderFactory.getDefault(appContext).getCookieData();
        }

        return mCookieData.bCookie.getValue();
    }

    @Override
    public String getDeviceID() {
        // Stays empty until getBcookie has loaded cookie data.
        if (mCookieData == null) {
            return "";
        }
        return mCookieData.deviceId;
    }
}
