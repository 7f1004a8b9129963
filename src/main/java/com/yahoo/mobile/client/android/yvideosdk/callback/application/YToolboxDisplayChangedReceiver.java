/*
 * Passes display add and remove events from the system DisplayManager on to every player in the
 * shared collection, with the display id unchanged.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.hardware.display.DisplayManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every managed player when a display is added or removed (an external display may forbid
 * playing content that is not castable).
 */
public class YToolboxDisplayChangedReceiver implements DisplayManager.DisplayListener {

    public final Iterable<YVideoToolbox> players;

    public YToolboxDisplayChangedReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        notifyPlayers(displayId);
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        notifyPlayers(displayId);
    }

    /**
     * Changes to a display that already exists are ignored; only additions and removals reach the
     * players.
     */
    @Override
    public void onDisplayChanged(int displayId) {
    }

    /**
     * Additions and removals make the same call, so a player cannot tell from the call which of
     * the two happened.
     */
    private void notifyPlayers(int displayId) {
        for (YVideoToolbox player : players) {
            player.onDisplayAvailabilityChanged(displayId);
        }
    }
}
