/*
 * Ties a PlayerView's media list and player id to the shared PlayerRepository while no player is
 * bound, and hands media straight to the player when one is. setPlayerId and setMedia both start
 * with clearMedia, which unregisters the view under the current id, so the old registration is
 * dropped before the id or list changes. Attaching the view to a window registers it again and
 * detaching unregisters it. The id and list are saved to a Bundle and read back when instance
 * state is restored.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Default behavior implementation for a {@link PlayerView}.
 */
public class DefaultPlayerViewBehavior extends PlayerViewBehavior {

    public final PlayerRepository stateStore;
    public String playerId;
    public VDMSPlayer player;
    public ArrayList<MediaItem> mediaItems;

    public DefaultPlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        super(playerView, attrs, null);
        stateStore = PlayerRepository.INSTANCE;
    }

    @Override
    public void addedMediaSources(List<MediaItem> mediaItems) {
        // Requires mediaItems to be non-null, as it is after setPlayerId or setMedia; clearMedia
        // sets it to null.
        this.mediaItems.addAll(mediaItems);
    }

    @Override
    public void bind(VDMSPlayer player) {
        super.bind(player);
        this.player = player;
        // A null player still replaces the stored one, so setMedia and onAttachedToWindow fall
        // back to the repository, but the previous playerId is kept.
        if (player == null) {
            return;
        }
        this.playerId = player.getPlayerId();

    }

    @Override
    public void clearMedia() {
        super.clearMedia();
        this.mediaItems = null;
        // Unregisters even with no player bound, so the registration made by setMedia or
        // setPlayerId does not stay in place.
        stateStore.unregister(this.playerView, this.playerId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(player != null){
            return;
        }

        if (mediaItems != null) {
            // Runs only with no bound player and an existing media list. Unregistering first means
            // each attach starts from the same state that onDetachedFromWindow leaves behind.
            stateStore.unregister(playerView, playerId);
            stateStore.register(playerView, playerId, mediaItems);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stateStore.unregister(playerView, playerId);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes state is the Bundle built by onSaveInstanceState, holding the keys
        // PLAYER_ID and MEDIA_ITEMS.
        Bundle bundle = (Bundle) state;
        this.playerId = bundle.getString("PLAYER_ID", null);
        ArrayList<MediaItem> mediaItems = bundle.getParcelableArrayList("MEDIA_ITEMS");
        if (mediaItems != null) {
            playerView.setMediaSource(mediaItems);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putString("PLAYER_ID", playerId);
        bundle.putParcelableArrayList("MEDIA_ITEMS", mediaItems);
        return bundle;
    }

    @Override
    public void recreatePlayer() {
        super.recreatePlayer();
        stateStore.recreatePlayer(playerView);
    }

    @Override
    public void setMedia(ArrayList<MediaItem> mediaItems) {
        clearMedia();
        this.mediaItems = mediaItems;
        if (player != null) {
            player.setSource(mediaItems);
        } else {
            stateStore.register(playerView, playerId, mediaItems);
        }
    }

    @Override
    public void setPlayerId(String playerId) {
        clearMedia();
        // clearMedia runs before the id changes, so the unregister uses the old id. The new empty
        // list is the one that addedMediaSources later appends to.
        this.playerId = playerId;
        this.mediaItems = new ArrayList<>();
        stateStore.register(playerView, playerId, mediaItems);
    }
}
