/*
 * Callback with no arguments, run once for every frame the player renders.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

/**
 * Told by the player's event manager each time the player renders a frame.
 */
public interface YFrameListener {

    void onFrame();
}
