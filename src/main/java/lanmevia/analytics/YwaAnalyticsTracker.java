/*
 * Forwards experiment events to the app's analytics pipeline. Each log method builds a fresh map
 * with the experiment code under codeKey, the current ConfigManager request and error counters,
 * and then the caller's params. It sends that map as the custom parameters of a default
 * EventParams under eventName, as a standard, uncategorized event. setValue and setTags instead
 * write global parameters, which are not tied to a single event.
 */
package lanmevia.analytics;

import android.text.TextUtils;

import com.quatador.mobile.analytics.Config;
import com.yahoo.mobile.client.share.logging.Log;

import app.analytics2.AnalyticsEvents;
import app.analytics2.EventParams;
import app.analytics2.GlobalParams;
import app.analytics2.ParamBag;
import app.analytics2.ParamKeys;
import app.config.fetch.ConfigManager;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class YwaAnalyticsTracker extends AnalyticsTracker {
    @Override
    public void logEvent(int code, Map<String, Object> params) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The code is stored as a string, so 42 becomes "42".
        paramMap.put(codeKey, String.valueOf(code));
        
        // The counters are read at call time, so each event carries a snapshot of the request and
        // error totals as they stood when it was logged.
        paramMap.put("_ycreqcnt", ConfigManager.requestCount);
        paramMap.put("_ycerrcnt", ConfigManager.errorCount);
        
        // Add additional params
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Caller entries are copied after the built-in keys, so a caller key equal to codeKey,
            // "_ycreqcnt" or "_ycerrcnt" replaces the built-in value; params must be non-null.
            paramMap.put(entry.getKey(), entry.getValue());
        }
        
        if (Log.sLogLevel <= 2) {
            String.format("YWA event: %1$s {%2$s}",
                    eventName, paramMap.toString());
        }
        
        EventParams eventParams = EventParams.createDefault();
        eventParams.withAppState(false);
        ParamBag paramBag = eventParams.paramBag;
        // The whole map goes in as one CUSTOM_PARAMS value, not as separate top-level keys.
        paramBag.values.put(ParamKeys.CUSTOM_PARAMS.name, paramMap);
        AnalyticsEvents.logEvent(eventName, Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParams);
    }
    
    @Override
    public void logTimedEvent(int code, long duration, Map<String, Object> params) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put(codeKey, String.valueOf(code));
        // Unlike the code, the duration stays numeric and is boxed as a Long.
        paramMap.put(durationKey, duration);

        paramMap.put("_ycreqcnt", ConfigManager.requestCount);
        paramMap.put("_ycerrcnt", ConfigManager.errorCount);
        
        // Add additional params
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            paramMap.put(entry.getKey(), entry.getValue());
        }
        
        if (Log.sLogLevel <= 2) {
            String.format("YWA event: %1$s {%2$s}",
                    eventName, paramMap.toString());
        }
        
        EventParams eventParams = EventParams.createDefault();
        eventParams.withAppState(false);
        ParamBag paramBag = eventParams.paramBag;
        paramBag.values.put(ParamKeys.CUSTOM_PARAMS.name, paramMap);
        AnalyticsEvents.logEvent(eventName, Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParams);

    }

    @Override
    public void setValue(String key, String value) {
        // Both key and value must be non-empty; otherwise the call is ignored and no global
        // parameter changes.
        if (!Util.isEmpty(key) && !Util.isEmpty(value)) {
            GlobalParams.setParameter(key, value);
        }
    }

    @Override
    public void setTags(Set<String> tags) {
        // An empty set is ignored. Otherwise the tags are joined with commas under the key held in
        // environment, so {"a","b"} with the default "test" sets test="a,b" in set iteration
        // order. A null set throws here.
        if (tags.size() != 0) {
            GlobalParams.setParameter(environment, TextUtils.join(",", tags));
        }
    }
}
