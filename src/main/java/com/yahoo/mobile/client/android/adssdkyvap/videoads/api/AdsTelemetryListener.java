/*
 * A single callback that takes an event's name and its parameters keyed by name, with values of
 * any type.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.api;

import java.util.Map;

/**
 * Receives the ad SDK's telemetry events (BeaconEvents), written from its callers; VideoAdsTelemetry
 * implements it.
 */
public interface AdsTelemetryListener {
    void logEvent(String eventName, Map<String, Object> parameters);
}
