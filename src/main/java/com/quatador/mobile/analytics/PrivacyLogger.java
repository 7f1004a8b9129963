package com.quatador.mobile.analytics;

import com.quatador.mobile.privacy.PrivacyLog;

import java.util.Map;

/**
 * Logger implementation for {@link PrivacyLog.Logger}
 * It will migrate the events and telemetry to analytics.
 * A middle man to not have {@link com.quatador.mobile.privacy.PrivacyTrapsManager} dependent upon analytics.
 */
class PrivacyLogger implements PrivacyLog.Logger {
    @Override
    public void logEvent(String name, Map<String, String> parameters) {
        OathAnalytics.logEvent(
                name,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().customParams(parameters));
    }

    @Override
    public void logTelemetry(String name, Map<String, String> parameters) {
        // The URL, latency and status are fixed placeholders, because privacy telemetry has no
        // real request behind it.
        String httpUrl = "http://analytics.example";
        OathAnalytics.logTelemetry(
                name,
                httpUrl,
                100L, /*default*/
                200, /*default*/
                TelemetryParamMap.withDefaults().customParams(parameters));
    }
}
