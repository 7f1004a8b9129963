/*
 * Declares two callbacks: one per video API call, carrying its URL, latency, status code, response
 * length and instrument string, and one per error, carrying an error code and a message.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

/**
 * Told about each video API call (latency, status, size) and each video the API answered with an
 * error status.
 */
public interface NetworkInstrumentationListener {

    /**
     * video is nullable, so a call can be reported with no video attached; the response length
     * arrives as a String, not a number.
     */
    void onVideoApiCalled(@Nullable YVideo video, String url, long latency, int statusCode,
                          String responseLength, String instrumentString);

    void onVideoApiError(String errorCode, String message);
}
