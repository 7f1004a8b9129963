/*
 * BroadcastReceiver that calls onNetworkChanged on every player in the shared collection for any
 * broadcast it receives.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every managed player that the connectivity changed.
 */
public class YToolboxNetworkChangeReceiver extends BroadcastReceiver {

    public final Iterable<YVideoToolbox> players;

    public YToolboxNetworkChangeReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so every player gets the same call whatever action or extras
        // arrived.
        for (YVideoToolbox player : players) {
            player.onNetworkChanged();
        }
    }
}
