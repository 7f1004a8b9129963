/*
 * Paired callbacks around one seek-bar drag, each given the bar position in milliseconds.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

/**
 * Told when the user starts and ends dragging the seek bar, with the bar's position in ms.
 */
public interface YVideoScrubEventListener {

    void onScrubStart(int positionMillis);

    void onScrubEnd(int positionMillis);
}
