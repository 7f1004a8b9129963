/*
 * Reads the music stream's current and maximum volume once, at construction. After that, only
 * onSystemVolumeChanged updates the current value.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.media.AudioManager;

public class YAudioManager {
    public YAudioManager(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mCurrentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxSystemVolume() {
        return mMaxSystemVolume;
    }

    /**
     * Field initializers run before the constructor body, so the -1 defaults are always
     * overwritten and never seen after construction.
     */
    public int mMaxSystemVolume = -1;
    public int mCurrentSystemVolume = -1;

    public int getMusicStreamVolume() {
        return mCurrentSystemVolume;
    }

    public void onSystemVolumeChanged(int newVolume) {
        mCurrentSystemVolume = newVolume;
    }
}
