/*
 * Links a PlayerView to a bound VDMSPlayer and to the shared PlayerRepository. addMediaSources
 * appends items to the bound player's playlist. When that playlist already has a cached player id,
 * it re-keys the cached state from the old playlist's snapshot id to the new one.
 * isAnyPlayerViewInPiP scans every view registered in the repository for picture-in-picture mode.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayerViewBehavior {
    public static final String TAG = "PlayerViewBehavior";
    public final PlayerView playerView;
    /**
     * Held weakly so this behavior does not keep the fragment alive.
     */
    public WeakReference<Fragment> fragmentRef;

    /**
     * The shared singleton, so every behavior reads and writes the same player and view maps.
     */
    public final PlayerRepository playerRepository = PlayerRepository.INSTANCE;


    public void setFragmentRef(WeakReference<Fragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    public PlayerViewBehavior(final PlayerView playerView, final AttributeSet attrs) {
        this(playerView, attrs, null);
    }

    public PlayerViewBehavior(final PlayerView playerView, final AttributeSet attrs, WeakReference<Fragment> fragmentRef) {
        this.playerView = playerView;
        this.fragmentRef = fragmentRef;
    }

    public void bind(final VDMSPlayer vdmsPlayer) {
        // Until a player is bound, addMediaSources returns without doing anything.
        this.vdmsPlayer = vdmsPlayer;
    }

    public void setMedia(@Nullable final ArrayList<MediaItem> items) {
    }


    public void setPlayerId(String playerId) {
    }


    public VDMSPlayerStateSnapshot getSaveState() {
        return null;
    }

    public void restoreSaveState(VDMSPlayerStateSnapshot state) {

    }

    public void onRestoreInstanceState(Bundle state) {
    }

    public void onRestoreInstanceState(Parcelable state) {

    }

    public void recreatePlayer() {

    }

    public void addMediaSources(@NonNull final List<MediaItem> list) {
        // With no bound player the items are dropped and addedMediaSources is not called.
        if (this.vdmsPlayer == null) {
            return;
        }
        List<MediaItem> playlistItems = this.vdmsPlayer.getAllMediaItems();

        //update playerId
        PlayerStateCache mediaCache = PlayerStateCache.get(playerView.getContext());

        // Existing items come first and new ones are appended in order, e.g. [A, B] plus [C] gives
        // [A, B, C].
        ArrayList<MediaItem> updatedItems = new ArrayList<>(playlistItems);
        updatedItems.addAll(list);
        // Re-keying is needed only when items were actually added to a non-empty playlist; an
        // empty playlist has no earlier mapping to move.
        if (!list.isEmpty() && !playlistItems.isEmpty()) {
            String playerId = mediaCache.getPlayerId(playerView, playlistItems);
            if (playerId != null) {
                // The snapshot id is built from the item list, so appending changes it: the player
                // id is stored for the new list, the old entry is removed and the snapshot is
                // saved under the new id.
                String oldStateId = new VDMSPlayerStateSnapshot(playlistItems).getId();
                VDMSPlayerStateSnapshot snapshot = new VDMSPlayerStateSnapshot(updatedItems);
                String newStateId = snapshot.getId();
                mediaCache.storePlayerId(playerView, updatedItems, playerId);
                mediaCache.remove(oldStateId);
                mediaCache.save(newStateId, snapshot);
            }
        }

        // The source is replaced whether or not the cache was updated; the hook then receives only
        // the newly added items.
        this.vdmsPlayer.setSource(updatedItems);
        addedMediaSources(list);
    }

    public void clearMedia() {

    }

    public void addedMediaSources(List<MediaItem> list) {

    }

    public void fragmentResumed() {
    }

    public void fragmentPaused() {
    }

    public Parcelable onSaveInstanceState() {
        return null;
    }
    public void onAttachedToWindow() {

    }
    public void onDetachedFromWindow() {

    }
    public VDMSPlayer vdmsPlayer;

    public boolean isAnyPlayerViewInPiP() {

        // Only ids present in the player map are checked, and an id with no view stack is skipped.
        for (String playerId: playerRepository.playerIdVDMSPlayerMap.keySet()) {
            WeakCopyOnWriteList<PlayerView> views =playerRepository.playerIdViewStack.get(playerId);
            if (views == null) {
                continue;
            }


            // Returns at the first view found in picture-in-picture, so later ids are not scanned.
            for (PlayerView player: views.iteratorStrong()) {
                if (player.isCurrentlyInPip()) {
                    return true;
                }
            }
        }

        return false;
    }
}
