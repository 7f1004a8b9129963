/*
 * Pairs one video with the shared contextual managers. On register, it builds that video's card
 * adapters synchronously, skipping managers that return null, and then delivers them.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the lightbox list: its video and the contextual managers that make the cell's
 * cards. Written from its callers (LightboxVideoViewHolder, LightboxVideoRecyclerViewAdapter).
 */
public class LightboxVideoModel {

    public final SapiMediaItem mediaItem;
    public final List<ContextualManager> contextualManagers;

    public LightboxVideoModel(SapiMediaItem mediaItem, List<ContextualManager> contextualManagers) {
        this.mediaItem = mediaItem;
        this.contextualManagers = contextualManagers;
    }

    public SapiMediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Hands the cell's cards, one adapter per contextual manager, to the listener unless it has
     * been cancelled.
     */
    public void register(CancellableAdapterListener listener) {
        List<ContextualAdapter> adapters = new ArrayList<>();
        for (ContextualManager contextualManager : contextualManagers) {
            // Adapters are built in manager order, which becomes the order of their card groups
            // under the video.
            ContextualAdapter adapter = contextualManager.createAdapter(mediaItem);
            if (adapter != null) {
                adapters.add(adapter);
            }
        }
        // Cancellation is checked only once, after all adapters exist. A listener cancelled before
        // register still causes them to be built but receives nothing. When every manager
        // declines, an empty list is still delivered.
        if (!listener.isCancelled()) {
            listener.onAllAdapters(adapters);
        }
    }
}
