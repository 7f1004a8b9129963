/*
 * Never returns null, so every video gets a description card. The card is a
 * DescriptionContextualAdapter built from the video info that YVideoInfo.fromMediaItem derives
 * from the item.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

/**
 * The contextual manager used when none is registered: the video's description card.
 */
public class ContextualDescriptionManager implements ContextualManager {

    @Override
    public ContextualAdapter createAdapter(SapiMediaItem mediaItem) {
        return new DescriptionContextualAdapter(YVideoInfo.fromMediaItem(mediaItem));
    }
}
