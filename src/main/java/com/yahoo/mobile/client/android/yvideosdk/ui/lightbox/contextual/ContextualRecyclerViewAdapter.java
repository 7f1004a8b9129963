/*
 * Flattens the child adapters into one list. A list position is walked through the adapters,
 * subtracting each one's count until it falls inside one, and that adapter answers with its local
 * position. The counts are read afresh on every call, so they must not change between
 * notifications.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards under a lightbox video: the rows of each contextual adapter, one adapter after the
 * other. Written from its caller, LightboxVideoViewHolder.
 */
public class ContextualRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ContextualAdapter> contextualAdapters = new ArrayList<>();
    public VideoPresentation videoPresentation;

    public void setData(List<ContextualAdapter> contextualAdapters, VideoPresentation videoPresentation) {
        // The list is kept by reference, not copied; notifyDataSetChanged then rebinds every row.
        this.contextualAdapters = contextualAdapters;
        this.videoPresentation = videoPresentation;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ContextualAdapter adapter : contextualAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (ContextualAdapter adapter : contextualAdapters) {
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            // With adapters of 2 and 3 items, position 3 skips the first adapter (3 ≥ 2), becomes
            // 1 and is answered by the second.
            position -= adapter.getItemCount();
        }
        // Past the last row, RecyclerView's default view type, 0, is returned.
        return super.getItemViewType(position);
    }

    /**
     * The first adapter that knows the view type makes the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types from different adapters must not collide, because the first non-null holder
        // wins and later adapters are never asked.
        for (ContextualAdapter adapter : contextualAdapters) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            if (holder != null) {
                return holder;
            }
        }
        // Reached when no adapter builds a holder for the type, which includes an empty adapter
        // list.
        throw new IllegalStateException("No contextual adapter for view type " + viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (ContextualAdapter adapter : contextualAdapters) {
            if (position < adapter.getItemCount()) {
                // The adapter gets the shared presentation and the position reduced to its own
                // range.
                adapter.onBindViewHolder(holder, videoPresentation, position);
                return;
            }
            position -= adapter.getItemCount();
        }
    }
}
