/*
 * Wraps a VDMSPlayerState so it can be handed on and parcelled, and makes sure the wrapped state
 * always has an id. A state that has an id is kept as is. One without an id is rebuilt with every
 * property copied and a random UUID as its id. Parcelling writes the wrapped state and reads it
 * back through the same constructor.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;
import java.util.UUID;

/**
 * A saved player state, handed between views, players and the state cache. Made from a list of
 * items alone it starts at the first of them, under a new id (the id of the player it restores).
 */
public class VDMSPlayerStateSnapshot implements Parcelable {

    private final VDMSPlayerState vdmsPlayerState;

    public VDMSPlayerStateSnapshot(VDMSPlayerState vdmsPlayerState) {
        // A state built by a caller to restore (without a player's id) is kept under a new id, as
        // the state cache and the player pool key it.
        this.vdmsPlayerState = vdmsPlayerState.getId() != null ? vdmsPlayerState : VDMSPlayerState.builder()
                .position(vdmsPlayerState.getPosition())
                .duration(vdmsPlayerState.getDuration())
                .windowIndex(vdmsPlayerState.getWindowIndex())
                .paused(vdmsPlayerState.isPaused())
                .telemetryEventDecorator(vdmsPlayerState.getTelemetryEventDecorator())
                .id(UUID.randomUUID().toString())
                .mediaItems(vdmsPlayerState.getMediaItems())
                .build();
    }

    public VDMSPlayerStateSnapshot(List<MediaItem> mediaItems) {
        // The state already has an id, so the main constructor keeps it. The builder defaults put
        // it at window 0 and position 0, not paused, with an unset duration.
        this(VDMSPlayerState.builder().id(UUID.randomUUID().toString()).mediaItems(mediaItems).build());
    }

    public VDMSPlayerState getVDMSPlayerState() {
        return vdmsPlayerState;
    }

    @Nullable
    public String getId() {
        return vdmsPlayerState.getId();
    }

    @Nullable
    public List<MediaItem> getMediaItems() {
        return vdmsPlayerState.getMediaItems();
    }

    /** The item at the saved window index; null without items or with an index out of range. */
    @Nullable
    public MediaItem getCurrentMediaItem() {
        List<MediaItem> mediaItems = getMediaItems();
        int index = vdmsPlayerState.getWindowIndex();
        if (mediaItems == null || index < 0 || index >= mediaItems.size()) {
            return null;
        }
        // For example, with three items, index 2 gives the third item and index 3 gives null.
        return mediaItems.get(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with the caller's flags; createFromParcel reads it back with VDMSPlayerState's
        // class loader.
        dest.writeParcelable(vdmsPlayerState, flags);
    }

    public static final Creator<VDMSPlayerStateSnapshot> CREATOR = new Creator<VDMSPlayerStateSnapshot>() {
        @Override
        public VDMSPlayerStateSnapshot createFromParcel(Parcel in) {
            // Routed through the main constructor. Since writeToParcel only writes states that
            // already have an id, the copy keeps the same id.
            return new VDMSPlayerStateSnapshot(
                    (VDMSPlayerState) in.readParcelable(VDMSPlayerState.class.getClassLoader()));
        }

        @Override
        public VDMSPlayerStateSnapshot[] newArray(int size) {
            return new VDMSPlayerStateSnapshot[size];
        }
    };
}
