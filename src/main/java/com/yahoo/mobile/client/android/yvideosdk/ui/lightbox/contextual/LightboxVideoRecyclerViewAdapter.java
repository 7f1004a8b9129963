/*
 * Holds the growing list of videos and turns each one into a cell. onBindViewHolder wraps the item
 * at a position, together with the shared contextual managers, in a new LightboxVideoModel and
 * hands it to the holder. Every holder is built with the same auto-play manager, factory and view
 * pool, so the cards of all cells draw from one recycled pool. Videos are only ever appended, and
 * items already listed are skipped.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The lightbox's list of videos: one LightboxVideoViewHolder cell per video, each with its
 * player and contextual cards. Written from its callers (ContextualLightboxView and the lightbox
 * graph).
 */
public class LightboxVideoRecyclerViewAdapter extends RecyclerView.Adapter<LightboxVideoViewHolder> {

    public final AutoPlayManager autoPlayManager;
    public final LightboxVideoFactory lightboxVideoFactory;
    public final List<ContextualManager> contextualManagers;
    /**
     * Shared by the card lists of all cells.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * List order is display order. getMediaItems returns this list itself, and getItemPosition
     * searches it.
     */
    public final List<SapiMediaItem> mediaItems = new ArrayList<>();

    public LightboxVideoRecyclerViewAdapter(AutoPlayManager autoPlayManager,
                                            LightboxVideoFactory lightboxVideoFactory,
                                            List<ContextualManager> contextualManagers) {
        this.autoPlayManager = autoPlayManager;
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.contextualManagers = contextualManagers;
    }

    public List<SapiMediaItem> getMediaItems() {
        return mediaItems;
    }

    /**
     * The position of the video with this id, or RecyclerView.NO_POSITION when it is not listed.
     */
    public int getItemPosition(String videoId) {
        for (int i = 0; i < mediaItems.size(); i++) {
            SapiMediaItem item = mediaItems.get(i);
            if (item.getMediaItemIdentifier() != null
                    && TextUtils.equals(item.getMediaItemIdentifier().getId(), videoId)) {
                // The first match wins. Items without an identifier are skipped. A null videoId
                // matches an item whose id is null, because TextUtils.equals treats two nulls as
                // equal.
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Appends the videos not listed yet.
     */
    public void addVideos(List<SapiMediaItem> items) {
        for (SapiMediaItem item : items) {
            // Relies on SapiMediaItem.equals. The check is linear, so adding 10 items to a list of
            // 50 costs up to about 500 comparisons.
            if (!mediaItems.contains(item)) {
                mediaItems.add(item);
            }
        }
        // The whole list is rebound, even when nothing new was added.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    @Override
    public LightboxVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yahoo_videosdk_lightbox_video_item, parent, false);
        return new LightboxVideoViewHolder(itemView, autoPlayManager, recycledViewPool, lightboxVideoFactory);
    }

    @Override
    public void onBindViewHolder(LightboxVideoViewHolder holder, int position) {
        // A new model is made on every bind; the model from the holder's previous bind is not
        // reused.
        holder.onBind(new LightboxVideoModel(mediaItems.get(position), contextualManagers));
    }
}
