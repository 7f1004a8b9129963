/*
 * Defines four callbacks for metadata API calls, for video and audio, each with a default body,
 * plus a Base class that fans every call out to many listeners. Each default hands the listener
 * itself and all its arguments to TelemetryListenerDefaults, so an implementer that overrides
 * nothing still gets that shared behaviour. Base takes its listener collection, mListeners, from
 * VideoEventListenerDispatcher and overrides all four methods, so its own calls never reach the
 * defaults.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import app.telemetry.defaults.TelemetryListenerDefaults;
import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;

/** Told of each metadata (video or audio) API call and of its errors. */
public interface VideoAPITelemetryListener {

    /**
     * The arguments are forwarded by position, so their order must stay in step with the matching
     * TelemetryListenerDefaults method.
     */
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

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<VideoAPITelemetryListener> implements VideoAPITelemetryListener {
        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String apiUrl, long duration, int errorCode,
                                     String apiType, String error) {
            // Calls each listener in the order mListeners yields them. A listener that throws ends
            // the loop, so the listeners after it miss that call.
            for (VideoAPITelemetryListener listener : mListeners) {
                listener.onVideoApiCalled(mediaItem, apiUrl, duration, errorCode, apiType, error);
            }
        }

        @Override
        public void onAudioApiCalled(MediaItem mediaItem, String apiUrl, long duration, int errorCode,
                                     String apiType, String error) {
            for (VideoAPITelemetryListener listener : mListeners) {
                listener.onAudioApiCalled(mediaItem, apiUrl, duration, errorCode, apiType, error);
            }
        }

        /**
         * The error callbacks carry no duration or code, only the item, the URL and the API type.
         */
        @Override
        public void onVideoApiError(MediaItem mediaItem, String apiUrl, String apiType) {
            for (VideoAPITelemetryListener listener : mListeners) {
                listener.onVideoApiError(mediaItem, apiUrl, apiType);
            }
        }

        @Override
        public void onAudioApiError(MediaItem mediaItem, String apiUrl, String apiType) {
            for (VideoAPITelemetryListener listener : mListeners) {
                listener.onAudioApiError(mediaItem, apiUrl, apiType);
            }
        }
    }
}
