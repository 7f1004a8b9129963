/*
 * Runnable that asks an overlay inflater to inflate and attach a custom overlay of the given type,
 * then makes the overlay's view visible only if the inflater returns a non-null result.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;

import app.runnable.SafeRunnable;

/**
 * A runnable that inflates a custom overlay and makes it visible.
 */
public class YCustomOverlayInflationRunnable extends SafeRunnable {
  public YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater;
  public final YCustomOverlay customOverlay;
  public final YCustomOverlayType type;

  public YCustomOverlayInflationRunnable(final YCustomOverlayWrapper.YCustomOverlayInflater overlayInflater,
                                         final YCustomOverlay customOverlay, final YCustomOverlayType type) {
    this.overlayInflater = overlayInflater;
    this.customOverlay = customOverlay;
    this.type = type;
  }

  @Override
  public void safeRun() {
    // When the inflater returns null, the overlay's view visibility is left as it was.
    if (overlayInflater.inflateAndAddOverlay(type, customOverlay) != null) {
      customOverlay.getView().setVisibility(View.VISIBLE);
    }
  }
}
