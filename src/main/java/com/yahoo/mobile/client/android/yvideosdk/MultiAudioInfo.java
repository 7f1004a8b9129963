/*
 * The track list is fixed at construction, while valid stays changeable. This lets the same object
 * be marked used without being rebuilt.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;

/**
 * The audio tracks saved with a video state. VideoController keeps it while the state is applied
 * and, once the player reports its audio tracks, selects the saved track and marks it used.
 */
public class MultiAudioInfo {

    /**
     * Public, so it can be read or set directly as well as through isValid and setValid.
     */
    public boolean valid;
    public final List<MediaTrack> audioTrackList;

    public MultiAudioInfo(boolean valid, List<MediaTrack> audioTrackList) {
        this.valid = valid;
        this.audioTrackList = audioTrackList;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<MediaTrack> getAudioTrackList() {
        return audioTrackList;
    }
}
