/*
 * Supplies four overlays, each asked for separately: before playback, after an error, on
 * completion and while paused.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * Provides the custom overlays of a presentation, one for each play state; a null overlay leaves
 * that state without one.
 */
public interface YOverlayProvider {

    YCustomOverlay getCustomPreVideoOverlay();

    YCustomOverlay getCustomErrorVideoOverlay();

    YCustomOverlay getCustomCompletedVideoOverlay();

    YCustomOverlay getCustomPausedVideoOverlay();
}
