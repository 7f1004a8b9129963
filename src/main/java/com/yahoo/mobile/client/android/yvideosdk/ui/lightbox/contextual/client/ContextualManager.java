package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/**
 * A source of contextual cards for the lightbox; the SDK keeps the registered ones in a list, and
 * each lightbox cell asks every one of them for the cards of its video.
 */
public interface ContextualManager {

    /**
     * The cards for this video, or null for none.
     */
    ContextualAdapter createAdapter(SapiMediaItem mediaItem);
}
