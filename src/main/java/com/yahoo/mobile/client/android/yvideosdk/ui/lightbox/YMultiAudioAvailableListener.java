/*
 * The same call enables and disables, since the flag carries the answer either way.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

/**
 * Told whether more than one audio track can be chosen for the current video.
 */
public interface YMultiAudioAvailableListener {

    void onMultiAudioEnabled(boolean enabled);
}
