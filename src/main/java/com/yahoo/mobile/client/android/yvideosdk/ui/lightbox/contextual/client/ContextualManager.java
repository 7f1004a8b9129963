package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

/**
 * A source of contextual cards for the lightbox; the SDK keeps the registered ones in a list.
 */
public interface ContextualManager {
}
