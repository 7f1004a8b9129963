/*
 * Declares three hooks that add an event's parameters, or a session's sticky ones, to a Snoopy
 * parameter builder.
 */
package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

/** Fills the session and sticky parameters of one kind of analytics event. */
public interface EventParamAnalytics {

    void buildAnalyticsEventParams(TelemetryEvent event, SnoopyManager.ParamBuilder params, VideoSession session);

    void buildStickyParameters(SnoopyManager.ParamBuilder params, VideoSession session);

    /**
     * Takes the session before the builder, the reverse of the other two methods.
     */
    void buildStickyParamsAndCalculateDuration(VideoSession session, SnoopyManager.ParamBuilder params);
}
