package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

/**
 * The contextual manager used when none is registered: the video's description card.
 */
public class ContextualDescriptionManager implements ContextualManager {
}
