/*
 * Single-method callback that applies a chosen MediaTrack to playback.
 */
package com.dratemex.mobile.client.android.player;

/**
 * Switches playback to a chosen audio, video or text track.
 */
public interface MediaTrackUpdater {

    void updateWithMediaTrack(MediaTrack track);
}
