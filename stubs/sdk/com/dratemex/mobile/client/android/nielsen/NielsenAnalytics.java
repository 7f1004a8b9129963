package com.dratemex.mobile.client.android.nielsen;

import android.content.Context;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.Map;

import video.sdk.config.ConfigBase;

/**
 * Stand-in for the Nielsen measurement wrapper SDK (not served by the registry): only the members
 * the video SDK calls. It keeps its enabled state and media item and sends nothing.
 */
public class NielsenAnalytics implements TelemetryListener {

    public interface EventListener {
        void onEvent(Map<String, String> event);
    }

    private final EventListener eventListener;
    private boolean disabled;
    private MediaItem mediaItem;

    public NielsenAnalytics(Context context, ConfigBase config, EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void disable(boolean disabled) {
        this.disabled = disabled;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}
