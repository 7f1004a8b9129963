/*
 * Prepares an event for logging by looking up the param builder registered for the OM ad event
 * type. When one is found, it adds the sticky params to the given builder and calculates the
 * duration from the session. When the lookup returns null, nothing is added.
 */
package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

/**
 * VideoAdCommonEventsLogging that builds its params with the OM ad event type.
 */
public class VideoAdCommonEventsLoggingForOM extends VideoAdCommonEventsLogging {

    @Override
    public void prepareToLogEvent(VideoSession session,
                                     SnoopyManager.ParamBuilder params) {
        EventParamAnalytics eventParamsBuilder =
                EventParamAnalyticsFactory.getTypeToBuildEventParams(TelemetryEventType.OM_AD_EVENT);
        if (eventParamsBuilder != null) {
            eventParamsBuilder.buildStickyParamsAndCalculateDuration(session, params);
        }
    }
}
