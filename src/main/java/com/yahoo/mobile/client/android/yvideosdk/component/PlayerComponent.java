package com.yahoo.mobile.client.android.yvideosdk.component;

import app.cymerio.VideoPlayerImpl;

/**
 * Contract for injecting dependencies into a VideoPlayerImpl.
 */
public interface PlayerComponent {
    void inject(VideoPlayerImpl videoPlayer);
}
