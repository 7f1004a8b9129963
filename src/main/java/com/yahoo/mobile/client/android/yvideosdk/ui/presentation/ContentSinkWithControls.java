/*
 * Builds the main content sink. createView inflates a YVideoView for the container without
 * attaching it. createController wraps that view in a YVideoViewController and adds a mute/unmute
 * click listener. metadataListener, registered on the metadata relay in the constructor, pushes
 * caption and multi-audio availability into that controller. An ad sink is stored with setAdSink
 * and returned by getAttachedSink(CONTENT_TYPE_AD); any other type yields null.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewController;

/**
 * VideoController for the actual video content
 */

public class ContentSinkWithControls extends VideoSinkWithControls<YVideoView, YVideoViewController> {
    public VideoSink mAdSink;

    public ContentSinkWithControls(final VideoPresentation videoPresentation, final FrameLayout container) {
        super(CONTENT_TYPE_MAIN, videoPresentation, container);
        // Field initializers run before the rest of this constructor body, so metadataListener is
        // already non-null when registered.
        getMetadataRelay().registerListener(metadataListener);
    }

    /**
     * Overriding this changes which controller is built, while createController still adds the
     * mute/unmute listener on top.
     */
    public YVideoViewController createControllerFor(YVideoView videoView) {
        return new YVideoViewController(videoView);
    }

    @Override
    public VideoSink getAttachedSink(int type) {
        switch (type) {
            case CONTENT_TYPE_AD:
                return mAdSink;
            default: return null;
        }
    }

    @Override
    public void setAdSink(VideoSink attachedSink) {
        mAdSink = attachedSink;
    }

    @Override
    public YVideoViewController createController(YVideoView videoView) {
        YVideoViewController controller = createControllerFor(videoView);
        controller.setMuteUnmuteClickListener(new MuteUnmuteButtonClickListener());
        return controller;
    }

    @Override
    public YVideoView createView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final YVideoView videoView = (YVideoView) inflater.inflate(R.layout.yahoo_videosdk_view_video,
                getContainer(), false);
        return videoView;
    }

    public VideoMetadataListener metadataListener = new VideoMetadataListener.Base() {

        @Override
        public void onClosedCaptionsAvailable(boolean available) {
            // Assumes the controller already exists when caption events arrive.
            getController().setClosedCaptionAvailable(available);
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean available) {
            // Only the enabled flag is forwarded; the available argument is not used here.
            getController().setClosedCaptionEnabled(enabled);
        }

        @Override
        public void onMultiAudioEnabled(boolean available) {
            // Events that arrive before the controller exists are dropped, not queued, so
            // availability stays unset until the next such event.
            if (getController() == null) {
                // Sometimes this could be called before controller was initialized
                // explicitly skip it
            } else {
                getController().setMultiAudioTrackAvailable(available);
            }
        }

    };
}
