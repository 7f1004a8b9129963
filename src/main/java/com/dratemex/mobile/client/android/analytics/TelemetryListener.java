/*
 * Its one default method passes each event to TelemetryListenerDefaults, so implementers may
 * override onEvent or inherit that shared handling.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

import app.telemetry.TelemetryListenerDefaults;

/** Receives the player's telemetry events. */
public interface TelemetryListener {

    default void onEvent(TelemetryEvent telemetryEvent) {
        TelemetryListenerDefaults.$default$onEvent(this, telemetryEvent);
    }
}
