/*
 * Declares callbacks for ad info, caption tracks, caption cues, caption state and multi-audio
 * state, combining two player listener interfaces into one type. Base is a fan-out relay: each
 * call it receives is passed on unchanged, with the same arguments, to every listener in the
 * dispatcher's mListeners, in that collection's iteration order. This lets one registered Base
 * deliver player events to many consumers.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.YMultiAudioAvailableListener;

import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface VideoMetadataListener extends VDMSPlayerListener,
        YMultiAudioAvailableListener {

    void onAdInfo(String adType, String clientId, String adXmlInfo);

    @Override
    void onCaptionTracksDetection(List<MediaTrack> closedCaptionTracks);

    @Override
    void onCaptions(List<Cue> cues);

    @Override
    void onClosedCaptionsAvailable(boolean isCaptionsAvailable);

    @Override
    void onClosedCaptionsEnabled(boolean isCaptionsEnabled, boolean isCaptionsAvailable);

    class Base extends VideoEventListenerDispatcher<VideoMetadataListener>
            implements VideoMetadataListener {

        @Override
        public void onAdInfo(String adType, String clientId, String adXmlInfo) {
            // Nothing is filtered or changed on the way through, and an empty mListeners makes
            // every forwarding method a no-op.
            for (VideoMetadataListener listener : mListeners) {
                listener.onAdInfo(adType, clientId, adXmlInfo);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> closedCaptionTracks) {
            for (VideoMetadataListener listener : mListeners) {
                listener.onCaptionTracksDetection(closedCaptionTracks);
            }
        }

        @Override
        public void onCaptions(List<Cue> cues) {
            for (VideoMetadataListener listener : mListeners) {
                listener.onCaptions(cues);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean isCaptionsAvailable) {
            for (VideoMetadataListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(isCaptionsAvailable);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean isCaptionsEnabled, boolean isCaptionsAvailable) {
            for (VideoMetadataListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(isCaptionsEnabled, isCaptionsAvailable);
            }
        }

        @Override
        public void onMultiAudioEnabled(boolean enabled) {
            // The loop variable is typed as YMultiAudioAvailableListener because that interface
            // declares onMultiAudioEnabled. Each element is still a VideoMetadataListener.
            for (YMultiAudioAvailableListener listener : mListeners) {
                listener.onMultiAudioEnabled(enabled);
            }
        }

    }

}
