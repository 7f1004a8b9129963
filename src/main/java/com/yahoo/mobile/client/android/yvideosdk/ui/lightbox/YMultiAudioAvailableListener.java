package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

/**
 * Hears whether the playing video has more than one audio track, so the multi-audio control can
 * show. Written from its callers (VideoController, VideoMetadataListener, ContentSinkWithControls).
 */
public interface YMultiAudioAvailableListener {

    void onMultiAudioEnabled(boolean enabled);
}
