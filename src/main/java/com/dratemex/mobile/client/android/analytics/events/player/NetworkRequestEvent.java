/*
 * Built with no arguments and filled through chained setters that return the same instance, so
 * latency stays 0 and uri stays null until set. Dispatch checks for a null collector explicitly,
 * the Java form of the Kotlin events' safe call, then selects the NetworkRequestEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.net.Uri;

/** A network request of the player finished, with its latency. */
public class NetworkRequestEvent extends TelemetryEvent {

    private long latency;
    private Uri uri;

    public NetworkRequestEvent setLatency(long latency) {
        this.latency = latency;
        return this;
    }

    public NetworkRequestEvent setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public long getLatency() {
        return latency;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String type() {
        return TelemetryEventType.NETWORK_REQUEST.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        if (analyticsCollector != null) {
            analyticsCollector.processTelemetryEvent(this);
        }
    }
}
