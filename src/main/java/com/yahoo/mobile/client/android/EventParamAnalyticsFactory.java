/*
 * Maps a telemetry event type to its parameter builder; the private constructor leaves only the
 * static lookup.
 */
package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;

/**
 * Gives the parameter builder for an event type. The tree holds no builder for any type, so it
 * gives none, and its callers log the event with the parameters they already hold.
 */
public final class EventParamAnalyticsFactory {

    private EventParamAnalyticsFactory() {
    }

    public static EventParamAnalytics getTypeToBuildEventParams(TelemetryEventType type) {
        // Null for every type, so a caller must check before using the result.
        return null;
    }
}
