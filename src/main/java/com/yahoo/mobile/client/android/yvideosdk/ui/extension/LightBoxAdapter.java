/*
 * Feeds a RecyclerView of player views, one per row, from a list of media items, optionally
 * preceded by a row that plays an existing player identified by a seed id. Binding copies the
 * autoplay connection rule into each player's behavior and gives the row either the seed id or a
 * media item. Attaching and detaching rows adds and removes one shared event listener.
 * setMediaItems diffs the new list against the current one, offsetting every position by one when
 * the seed row exists, so that only changed rows are notified.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;

import player.ui.controls.VideoSurfaceHost;

import java.util.ArrayList;
import java.util.List;

public class LightBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as the adapter's own copy after setMediaItems, so later changes to the caller's list do
     * not reach it until the next call.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * When non-null it takes row 0 and shifts every media item down by one row.
     */
    public final String seedPlayerId;
    public final NetworkAutoPlayConnectionRule.Type autoPlayType;
    /**
     * Doubles as the view type and the layout inflated for each row.
     */
    public int playerLayoutRes;
    public final VideoSurfaceHost playerViewEventListener;

    public LightBoxAdapter(NetworkAutoPlayConnectionRule.Type autoPlayType, String playerId,
                    int playerLayoutRes, VideoSurfaceHost playerViewEventListener) {
        this.autoPlayType = autoPlayType;
        this.seedPlayerId = playerId;
        this.playerLayoutRes = playerLayoutRes;
        this.playerViewEventListener = playerViewEventListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource returned by getItemViewType, so it is inflated directly.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public int getItemCount() {
        // For example, three items with a seed id give four rows.
        return (seedPlayerId == null) ? mediaItems.size() : mediaItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so a layout set through setPlayerLayoutRes applies only
        // to holders created after the change.
        return playerLayoutRes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes the inflated layout's root view is a YPlayerView.
        PlayerView playerView = (YPlayerView) holder.itemView;
        PlayerViewBehavior behavior = playerView.getPlayerViewBehavior();
        // The autoplay rule is reapplied on every bind because recycled views may carry a behavior
        // set up for another row.
        if (behavior instanceof BasicPlayerViewBehavior) {
            ((BasicPlayerViewBehavior)behavior).updateNetworkConnectionRule(autoPlayType);
        }
        if (seedPlayerId != null) {
            if (position == 0) {
                playerView.setPlayerId(seedPlayerId);
            } else {
                // With a seed row, position 2 maps to mediaItems.get(1).
                playerView.setMediaSource(mediaItems.get(position - 1));
            }
        } else {
            playerView.setMediaSource(mediaItems.get(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        PlayerView playerView = (YPlayerView) holder.itemView;
        if (playerView != null) {
            // Paired with the removal on detach, so only rows attached to the window report events
            // and a recycled view never holds the listener twice.
            playerView.addPlayerViewEventListener(playerViewEventListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        PlayerView playerView = (YPlayerView) holder.itemView;
        if (playerView != null) {
            // The listener is removed before the superclass call, mirroring the order used on
            // attach.
            playerView.removePlayerViewEventListener(playerViewEventListener);
        }
        super.onViewDetachedFromWindow(holder);
    }

    public void setPlayerLayoutRes(int playerLayoutRes) {
        this.playerLayoutRes = playerLayoutRes;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public void setMediaItems(final List<MediaItem> updatedItems) {
        // The current list is captured before it is replaced so the diff callbacks compare old
        // against new.
        final List<MediaItem> oldItems = mediaItems;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size() + (seedPlayerId == null ? 0 : 1);
            }

            @Override
            public int getNewListSize() {
                return updatedItems.size() + (seedPlayerId == null ? 0 : 1);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // The seed row matches only the other seed row and never a media row, so it is
                // never reported as moved or changed.
                if (seedPlayerId != null) {
                    if (oldItemPosition == 0 && newItemPosition == 0) {
                        return true;
                    } else if (oldItemPosition == 0 || newItemPosition == 0) {
                        return false;
                    } else {
                        // position 0 is the seed player, media items start at position 1
                        oldItemPosition -= 1;
                        newItemPosition -= 1;
                    }
                }
                // Out-of-range positions count as different rather than throwing.
                if (oldItemPosition >= oldItems.size() || newItemPosition >= updatedItems.size()) {
                    return false;
                }
                MediaItem oldItem = oldItems.get(oldItemPosition);
                MediaItem newItem = updatedItems.get(newItemPosition);
                // Rows are the same item when their media item identifiers are equal, even if
                // other fields differ.
                return oldItem.getMediaItemIdentifier().equals(newItem.getMediaItemIdentifier());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                if (seedPlayerId != null) {
                    if (oldItemPosition == 0 && newItemPosition == 0) {
                        return true;
                    } else if (oldItemPosition == 0 || newItemPosition == 0) {
                        return false;
                    } else {
                        // position 0 is the seed player, media items start at position 1
                        oldItemPosition -= 1;
                        newItemPosition -= 1;
                    }
                }
                if (oldItemPosition >= oldItems.size() || newItemPosition >= updatedItems.size()) {
                    return false;
                }
                MediaItem oldItem = oldItems.get(oldItemPosition);
                MediaItem newItem = updatedItems.get(newItemPosition);
                // Content equality uses MediaItem.equals, so a row with the same identifier but
                // unequal fields is rebound in place.
                return oldItem.equals(newItem);
            }
        }).dispatchUpdatesTo(new AdapterListUpdateCallback(this));
        // The list is replaced only after the updates are dispatched.
        mediaItems = new ArrayList<>(updatedItems);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
