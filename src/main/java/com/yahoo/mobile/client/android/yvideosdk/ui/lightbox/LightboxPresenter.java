/*
 * Connects a LightboxModel to a LightboxView. Lifecycle and display calls from the screen are
 * forwarded, mostly to the view, and model events come back through a callback that onCreate
 * registers. onCreate must run before the model can reach the view. onResume asks the model to
 * resend its list and possibly fetch recommendations.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

@LightboxActivityScope
public class LightboxPresenter {
    public final LightboxModel lightboxModel;
    public final LightboxView lightboxView;

    public LightboxPresenter(LightboxModel lightboxModel, LightboxView lightboxView) {
        this.lightboxModel = lightboxModel;
        this.lightboxView = lightboxView;
    }

    public VideoPresentation getPipPresentation() {
        return lightboxView.getPipPresentation();
    }

    public int getViewLayout() {
        return lightboxView.getViewLayout();
    }

    public void hideControls() {
        lightboxView.hideControls();
    }

    public void onConfigurationChanged(Configuration configuration) {
        lightboxView.onConfigurationChanged(configuration);
    }

    /**
     * Each call adds another callback to the model, so calling it twice would send every update to
     * the view twice.
     */
    public void onCreate() {
        lightboxView.onCreate();
        lightboxModel.registerCallback(new LightboxModel.Callback() {
            @Override
            public boolean hasNextVideo() {
                return lightboxView.hasNextVideo();
            }

            @Override
            public void onPlayCurrentVideo(String id) {
                playCurrentVideo(id);
            }

            @Override
            public void onPlayNextVideo(String id) {
                playNextVideo(id);
            }

            @Override
            public void onVideosUpdated(List<SapiMediaItem> items) {
                lightboxView.addVideos(items);
            }
        });
    }

    public void onDestroy() {
        // The model cancels its open requests before the view is destroyed.
        lightboxModel.onDestroy();
        lightboxView.onDestroy();
    }

    public void onPipModeChanged(boolean is_pip) {
        lightboxView.onPipModeChanged(is_pip);
    }

    public void onResume() {
        // Resends the loaded videos to the view and, when the list is still empty in
        // related-videos mode, requests recommendations.
        lightboxModel.fetchRelatedVideos();
    }

    public void onUserLeave() {
        lightboxView.onUserLeave();
    }

    public void playCurrentVideo(String videoId) {
        lightboxView.playCurrentVideo(videoId);
    }

    public void playNextVideo(String videoId) {
        lightboxView.playNextVideo(videoId);
    }

    public void showControls() {
        lightboxView.showControls();
    }
}
