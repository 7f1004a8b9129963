/*
 * Instance-method wrapper that forwards each call to the static FlurryAgent API, so callers work
 * with an object rather than static calls.
 */
package com.quatador.mobile.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class YSNFlurryAgentProxy {

    void logEvent(String eventName, Map<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }

    void startTimedEvent(String eventName, Map<String, String> params, boolean timedEvent) {
        FlurryAgent.logEvent(eventName, params, timedEvent);
    }

    void endTimedEvent(String eventName, Map<String, String> params) {
        FlurryAgent.endTimedEvent(eventName, params);
    }

    void setVersionName(String versionName) {
        FlurryAgent.setVersionName(versionName);
    }

    void setReportLocation(boolean setReportLocation) {
        FlurryAgent.setReportLocation(setReportLocation);
    }

    void setGlobalParameter(String paramName, String value) {
        // A global parameter is sent as an event named after the parameter, with a one-entry map;
        // a null value sends a null map rather than an empty one.
        Map<String, String> params = (value != null) ? new HashMap<String, String>() : null;
        if (params != null) {
            params.put(paramName, value);
        }
        FlurryAgent.logEvent(paramName, params);
    }
}
