/*
 * Cancellation is a one-way flag: cancel sets it and nothing clears it.
 * LightboxVideoModel.register checks isCancelled before calling onAllAdapters, so a cancelled
 * listener never receives adapters again.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;

import java.util.List;

/**
 * Receives the contextual card adapters of one lightbox cell. A recycled cell cancels its
 * listener, so the cards of the item it showed before never reach it. Written from its caller,
 * LightboxVideoViewHolder.
 */
public abstract class CancellableAdapterListener {

    public boolean cancelled;

    public abstract void onAllAdapters(List<ContextualAdapter> contextualAdapters);

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
