/*
 * Two separate callbacks, one for each kind of id, each handing the implementer a session id as a
 * plain string.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

/**
 * Receives the video and player session ids that VideoInstrumentationManager makes; written from
 * its implementer AdsTelemetryManager.
 */
public interface VideoAndPlayerSessionIdListener {

    void onPlayerSessionIdAvailable(String playerSessionId);

    void onVideoSessionIdAvailable(String videoSessionId);
}
