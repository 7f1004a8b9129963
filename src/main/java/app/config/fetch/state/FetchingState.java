/*
 * Performs the fetch for a ConfigRequest by running its request body on the calling thread, then
 * routes the request onward. When the value read after run() is non-null, it logs a timed
 * analytics event, reports the error to a cacheable request's FetchCallback and passes the request
 * with WaitingRetryState.class to the context. Otherwise it passes the request with
 * HandleFetchResultState.class.
 */
package app.config.fetch.state;

import com.yahoo.android.yconfig.ConfigManagerError;

import app.config.fetch.ConfigCallback;
import app.config.fetch.ConfigManager;
import app.config.fetch.ConfigRequest;
import app.config.fetch.cache.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class FetchingState implements q.a.a.c {

    @Override
    public Object a(Object message, q.a.a.b context) {
        if (!(message instanceof ConfigRequest)) {
            return null;
        }
        ConfigRequest configRequest = ConfigRequest.class.cast(message);

        // run() executes here on the current thread, so this method does not return until the
        // fetch attempt has finished.
        configRequest.requestBody.run();
        ConfigManagerError error = configRequest.requestBody.b;
        if (error != null) {
            error.toString();
            if (ConfigManager.analytics != null) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("exp_det", error.toString());
                // The elapsed time is measured from configRequest.timeout, which StartingState
                // sets to the start time; a start at 1000 ms and a failure at 3500 ms logs 2500.
                ConfigManager.analytics.logTimedEvent(error.b.mCode, System.currentTimeMillis() - configRequest.timeout, extras);
            }
            if (CacheUtils.isCacheable(configRequest)) {

                if (configRequest.callback != null) {
                    ConfigCallback callback = configRequest.callback;
                    ConfigManager.FetchCallback updateCallback = (ConfigManager.FetchCallback) callback;
                    updateCallback.onError(error);
                }
            }
            q.a.b.c cXT = (q.a.b.c) context;
            cXT.a(WaitingRetryState.class, configRequest);
        } else {
            q.a.b.c cXT = (q.a.b.c) context;
            cXT.a(HandleFetchResultState.class, configRequest);
        }

        return null;
    }

    public String toString() {
        return "FETCHING";
    }
}
