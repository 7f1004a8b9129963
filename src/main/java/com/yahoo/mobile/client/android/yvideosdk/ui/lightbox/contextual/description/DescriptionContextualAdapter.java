/*
 * Supplies a single row that shows one video's description and remembers, across rebinds, whether
 * that text was expanded. The constructor builds a listener that is passed to the view holder on
 * every bind. When the text view reports an expand or collapse, the listener stores the new state
 * in isExpanded, so the next bind restores it.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class DescriptionContextualAdapter implements ContextualAdapter<DescriptionViewHolder> {
    public final YVideoInfo currentVideoInfo;
    public final ExpandableTextView.OnCustomEventListener onCustomEventListener;
    /**
     * Starts true, so the first bind shows the description expanded. After that it changes only
     * through onCustomEventListener.
     */
    public boolean isExpanded = true;

    public DescriptionContextualAdapter(final YVideoInfo currentVideoInfo) {
        this.currentVideoInfo = currentVideoInfo;
        onCustomEventListener = new ExpandableTextView.OnCustomEventListener() {
            @Override
            public void onEvent(boolean onExpand) {
                DescriptionContextualAdapter.this.isExpanded = onExpand;
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id also serves as the view type, and onCreateViewHolder checks it
        // before inflating that same layout. Any other view type yields null.
        return R.layout.yahoo_videosdk_contextual_video_description;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, VideoPresentation videoPresentation, int position) {
        holder.onBind(currentVideoInfo.getYVideo(), isExpanded, onCustomEventListener);
    }

    @Override
    public DescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.yahoo_videosdk_contextual_video_description:
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new DescriptionViewHolder(view);
            default:
                return null;
        }
    }
}
