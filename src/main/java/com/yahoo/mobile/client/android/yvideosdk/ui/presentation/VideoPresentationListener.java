package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/**
 * A listener that a {@link com.yahoo.mobile.client.android.yvideosdk.VideoController} holds for
 * the presentations it shows; the controller only registers and unregisters it.
 */
public interface VideoPresentationListener {
}
