/*
 * Playback operations that a sink's controls call: play and pause with boolean results, retry,
 * scrub start and end positions, state and time queries, and media track updates. The meaning of
 * the boolean results and the time units is left to implementations.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.MediaTrack;

/**
 * Playback transport that a sink's controls drive; VideoController hands its implementation to
 * each sink it listens to.
 */
public interface TransportController {

    void retry();

    boolean willPlayWhenReady();

    boolean play();

    boolean pause();

    long getDuration();

    long getCurrentPlayTime();

    /**
     * @return the current error code, or 0 if no error.
     */
    int getErrorCode();

    boolean isPaused();

    boolean isPlaying();

    void onScrubEnd(long scrubPosition);

    void onScrubStart(long scrubPosition);

    void updateMediaTrack(MediaTrack mediaTrack);

    boolean hasLocation();
}
