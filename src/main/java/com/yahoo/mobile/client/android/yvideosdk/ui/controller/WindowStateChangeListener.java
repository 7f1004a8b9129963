/*
 * Both callbacks receive the state being entered, not the one being left; a listener that needs
 * the old state must remember it itself.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.controller;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/**
 * Told before and after the player's window state changes; written from its implementers
 * (VideoInstrumentationManager, VideoPlayerEventManager).
 */
public interface WindowStateChangeListener {

    void onWindowStateChanging(YVideoPlayer.WindowState newState);

    void onWindowStateChanged(YVideoPlayer.WindowState newState);
}
