/*
 * Passes closed-caption toggle events to a VideoInstrumentationManager and ignores every other
 * caption callback. Only onClosedCaptionsEnabled does any work, and only when the toggle came from
 * the closed captions view.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;

import java.util.List;

public class ClosedCaptionsEventListenerImpl implements ClosedCaptionsEventListener {

    public VideoInstrumentationManager mVideoInstrumentationManager;

    public ClosedCaptionsEventListenerImpl(VideoInstrumentationManager videoInstrumentationManager) {
        this.mVideoInstrumentationManager = videoInstrumentationManager;
    }

    /**
     * Caption availability is ignored.
     */
    @Override
    public void onClosedCaptionsAvailable(boolean available) {

    }

    @Override
    public void onClosedCaptionsEnabled(boolean enabled, boolean fromClosedCaptionsView) {
        if (fromClosedCaptionsView) {
            // Only toggles made from the closed captions view are reported
            this.mVideoInstrumentationManager.onCaptionsToggle(enabled);
        }
    }

    /**
     * Incoming cues and detected caption tracks are ignored, and no state is kept.
     */
    @Override
    public void onCaptions(List<Cue> captions) {

    }

    @Override
    public void onCaptionTracksDetection(List<MediaTrack> availableCCTracks) {

    }
}
