package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;

import media.video.player.sdk.core.api.captions.ClosedCaptionsListener;

import java.util.List;

/**
 * Forwards only user caption toggles to instrumentation. The other callbacks are deliberately
 * ignored.
 */
public class ClosedCaptionsEventListenerImpl implements ClosedCaptionsListener {

    public VideoInstrumentationManager mVideoInstrumentationManager;

    public ClosedCaptionsEventListenerImpl(VideoInstrumentationManager videoInstrumentationManager) {
        this.mVideoInstrumentationManager = videoInstrumentationManager;
    }

    @Override
    public void onClosedCaptionsAvailable(boolean available) {

    }

    /**
     * Programmatic caption changes are not reported, so they are not counted as user actions.
     */
    @Override
    public void onClosedCaptionsEnabled(boolean enabled, boolean fromClosedCaptionsView) {
        if (fromClosedCaptionsView) {
            // Only toggles made from the closed captions view are reported
            this.mVideoInstrumentationManager.onCaptionsToggle(enabled);
        }
    }

    @Override
    public void onCaptions(List<h.g.a.c.a1.a> captions) {

    }

    @Override
    public void onCaptionTracksDetection(List<MediaTrack> availableCCTracks) {

    }
}
