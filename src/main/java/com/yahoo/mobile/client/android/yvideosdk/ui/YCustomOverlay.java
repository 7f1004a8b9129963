/*
 * Declares an overlay's view lifecycle: it is inflated with the given inflater into a parent group
 * and then exposes its view. YCustomOverlayManager calls onReset on one type's overlay and
 * onLoadComplete on every overlay it holds.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An overlay shown over the video in one of its states (see YCustomOverlayType), written from its
 * callers: the presentation inflates it into its overlay container and reports load progress.
 */
public interface YCustomOverlay {
    void inflate(LayoutInflater inflater, ViewGroup group);

    View getView();

    void onReset();

    void onLoadComplete(boolean success);

    void onLoadStarted();
}
