/*
 * The lightbox screen as its presenter calls it. onCreate and onDestroy bracket the screen, videos
 * are appended with addVideos and played by id, and picture-in-picture goes through onUserLeave,
 * onPipModeChanged and getPipPresentation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The lightbox screen as its presenter drives it.
 */
public interface LightboxView {
    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    boolean hasNextVideo();

    void playNextVideo(String videoId);

    void playCurrentVideo(String videoId);

    int getViewLayout();

    void onUserLeave();

    void onPipModeChanged(boolean pipModeEnabled);

    void onDestroy();

    void addVideos(List<SapiMediaItem> list);

    void showControls();

    void hideControls();

    VideoPresentation getPipPresentation();
}
