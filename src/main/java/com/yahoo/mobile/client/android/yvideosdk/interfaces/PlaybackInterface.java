/*
 * Declares the play, pause and retry actions plus two queries, whether a location is present and
 * the fatal error's status code; play and pause return a boolean whose meaning the implementer
 * defines.
 */
package com.yahoo.mobile.client.android.yvideosdk.interfaces;

/**
 * Playback actions that an overlay can take on the video it covers, written from its callers
 * (BaseDefaultVideoOverlay and MinimalVideoPresentation.OverlayPlaybackInterface).
 */
public interface PlaybackInterface {
    boolean pause();

    boolean play();

    void retry();

    boolean hasLocation();

    String getFatalErrorStatusCode();
}
