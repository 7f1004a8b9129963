/*
 * Holds one custom overlay, its type and the inflater that builds it. While the overlay has no
 * view, show passes a YCustomOverlayInflationRunnable to MainThread.runOnMainThread. Once the
 * overlay has a view, show, hide and isVisible only read or set that view's visibility, and
 * dispose takes the view out of its parent.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.view.ViewGroup;

import app.runnable.MainThread;

/**
 * Holds one custom overlay of a type: it is inflated into its presentation the first time it is
 * shown, then only shown and hidden, until it is disposed.
 */
public class YCustomOverlayWrapper {

    public final YCustomOverlay customOverlay;
    public final YCustomOverlayType type;
    public final YCustomOverlayInflater inflater;

    public YCustomOverlayWrapper(YCustomOverlay customOverlay, YCustomOverlayType type,
                                 YCustomOverlayInflater inflater) {
        this.customOverlay = customOverlay;
        this.type = type;
        this.inflater = inflater;
    }

    public void show() {
        View view = customOverlay.getView();
        // A null view means the overlay has not been inflated yet. Each call to show made while
        // the view is still null hands over a new runnable.
        if (view == null) {
            MainThread.runOnMainThread(
                    new YCustomOverlayInflationRunnable(inflater, customOverlay, type));
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        View view = customOverlay.getView();
        if (view != null) {
            // GONE rather than INVISIBLE, so the hidden overlay takes no layout space, and
            // isVisible then reports false.
            view.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        View view = customOverlay.getView();
        // False both before the overlay is inflated and after hide.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void dispose() {
        View view = customOverlay.getView();
        // Only a view whose parent is a ViewGroup is removed; an overlay that was never inflated,
        // or whose view is detached, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Inflates an overlay and adds it to the view group it returns; null when nothing was added.
     */
    public interface YCustomOverlayInflater {
        ViewGroup inflateAndAddOverlay(YCustomOverlayType type, YCustomOverlay yCustomOverlay);
    }

    public static class YCustomOverlayWrapperFactory {
        public YCustomOverlayWrapper create(YCustomOverlay customOverlay, YCustomOverlayType type,
                                            YCustomOverlayInflater inflater) {
            return new YCustomOverlayWrapper(customOverlay, type, inflater);
        }
    }
}
