/*
 * Player-bound controls treat a player as usable only when it is non-null and not released; by
 * default, binding does nothing.
 */
package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

public interface IPlayerControl {
    default boolean isValidPlayer(VDMSPlayer player) {
        if (player == null || player.isReleased()) {
            return false;
        }
        return true;
    }

    default void bind(@Nullable VDMSPlayer player) {

    }
}
