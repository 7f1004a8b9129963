/*
 * Adds, to the per-state overlays of a presentation, one for the playing state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * A {@link YOverlayProvider} that also provides an overlay shown while the video plays.
 */
public interface YExtendedOverlayProvider extends YOverlayProvider {

    YCustomOverlay getCustomPlayVideoOverlay();
}
