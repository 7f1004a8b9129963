/*
 * Declares extra YI13N-style logging calls: a direct event with a sample percentage and context, a
 * click with a space id and click info, and telemetry.
 */
package com.quatador.mobile.analytics;

import java.util.Map;

interface YSNSnoopyYI13NCompatibilityAdditions {
    void logDirectEvent(String eventName, Map<String, Object> customParams, int samplePercent, String context);

    void logClick(long spaceid, Map<String, Object> pp, Map<String, Object> clickInfo);

    void logTelemetry(YSNSnoopy.YSNTelemetryEventType type, String context);

}
