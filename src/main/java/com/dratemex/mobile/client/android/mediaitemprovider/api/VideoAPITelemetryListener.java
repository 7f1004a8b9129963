package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import app.telemetry.defaults.TelemetryListenerDefaults;

/** Told of each metadata (video or audio) API call and of its errors. */
public interface VideoAPITelemetryListener {

    default void onVideoApiCalled(MediaItem mediaItem, String apiUrl, long duration, int errorCode,
                                  String apiType, String error) {
        TelemetryListenerDefaults.$default$onVideoApiCalled(this, mediaItem, apiUrl, duration, errorCode, apiType, error);
    }

    default void onAudioApiCalled(MediaItem mediaItem, String apiUrl, long duration, int errorCode,
                                  String apiType, String error) {
        TelemetryListenerDefaults.$default$onAudioApiCalled(this, mediaItem, apiUrl, duration, errorCode, apiType, error);
    }

    default void onVideoApiError(MediaItem mediaItem, String apiUrl, String apiType) {
        TelemetryListenerDefaults.$default$onVideoApiError(this, mediaItem, apiUrl, apiType);
    }

    default void onAudioApiError(MediaItem mediaItem, String apiUrl, String apiType) {
        TelemetryListenerDefaults.$default$onAudioApiError(this, mediaItem, apiUrl, apiType);
    }
}
