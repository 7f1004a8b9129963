/*
 * Combines the player event callbacks with binding, so one object can follow whichever player a
 * view shows and be rebound to another player or to null.
 */
package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

import player.ui.controls.PlayerBinder;

/**
 * Receives every event of the player that a PlayerView is bound to, and is told when the view
 * binds another player (or none).
 */
public interface PlayerViewEventListener extends VDMSPlayerListener, PlayerBinder {

    void bind(@Nullable VDMSPlayer player);
}
