/*
 * Default bodies for four API telemetry callbacks, written as static methods that take the
 * listener as their first argument. Each body is empty, so a listener that relies on these
 * defaults ignores every call and reads none of the arguments.
 */
package app.telemetry.defaults;

import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Define new methods for TelemetryListener with default implementation
 */
public final class TelemetryListenerDefaults {

    /**
     * errorCode and error arrive with the URL and duration but are ignored here; a listener that
     * overrides this decides how to report failures.
     */
    public static void $default$onVideoApiCalled(VideoAPITelemetryListener videoAPITelemetryListener,
                                                MediaItem mediaItem,
                                                String apiUrl,
                                                long duration,
                                                int errorCode,
                                                String apiType,
                                                String error) {
    }

    public static void $default$onAudioApiCalled(VideoAPITelemetryListener videoAPITelemetryListener,
                                        MediaItem mediaItem,
                                        String apiUrl,
                                        long duration,
                                        int errorCode,
                                        String apiType,
                                        String error) {
    }

    /**
     * The error variants carry no duration or error code, only the item, URL and API type.
     */
    public static void $default$onVideoApiError(VideoAPITelemetryListener videoAPITelemetryListener,
                                       MediaItem mediaItem,
                                       String apiUrl,
                                       String apiType) {
    }

    public static void $default$onAudioApiError(VideoAPITelemetryListener videoAPITelemetryListener,
                                       MediaItem mediaItem, String apiUrl,
                                       String apiType) {
    }

}
