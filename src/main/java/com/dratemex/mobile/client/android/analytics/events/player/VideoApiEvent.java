/*
 * Describes one metadata API response for a media item. It is constructed with the item and then
 * filled through chained setters that each return this. Unset fields keep Java defaults: null
 * strings, 0 latency and status, false flags. Dispatch checks for a null collector and then calls
 * the VideoApiEvent overload.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.os.SystemClock;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/** A metadata API call for an item finished, or failed. */
public class VideoApiEvent extends TelemetryEventWithMediaItem {

    /**
     * Captured once at construction from SystemClock.elapsedRealtime, milliseconds since boot
     * including deep sleep. It marks when this object was built, not when any setter ran, and it
     * has no setter.
     */
    private final long apiResponseAvailableTime = SystemClock.elapsedRealtime();
    private String requestUrl;
    private long networkLatency;
    private String rawString;
    private int statusCode;
    private String responseLength;
    private boolean hasHlsPre;
    private boolean error;
    private String errorCode;
    private String errorDetails;

    public VideoApiEvent(MediaItem mediaItem) {
        // Passes null for the break item, so this event never carries one.
        super(mediaItem, null);
    }

    public VideoApiEvent setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public VideoApiEvent setNetworkLatency(long networkLatency) {
        this.networkLatency = networkLatency;
        return this;
    }

    public VideoApiEvent setRawString(String rawString) {
        this.rawString = rawString;
        return this;
    }

    public VideoApiEvent setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * The length is kept as a String exactly as given, not parsed to a number.
     */
    public VideoApiEvent setResponseLength(String responseLength) {
        this.responseLength = responseLength;
        return this;
    }

    public VideoApiEvent setHasHlsPre(boolean hasHlsPre) {
        this.hasHlsPre = hasHlsPre;
        return this;
    }

    /**
     * The error flag is stored independently of statusCode; nothing here derives one from the
     * other, so a caller sets each one it needs.
     */
    public VideoApiEvent setError(boolean error) {
        this.error = error;
        return this;
    }

    public VideoApiEvent setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public VideoApiEvent setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
        return this;
    }

    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public long getNetworkLatency() {
        return networkLatency;
    }

    public String getRawString() {
        return rawString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseLength() {
        return responseLength;
    }

    public boolean getHasHlsPre() {
        return hasHlsPre;
    }

    public boolean isError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_API.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        if (analyticsCollector != null) {
            analyticsCollector.processTelemetryEvent(this);
        }
    }
}
