/*
 * BroadcastReceiver that reads the audio stream type from each volume broadcast and hands it to
 * every player in the shared collection.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every managed player which audio stream's system volume changed (volume keys and other
 * outside changes).
 */
public class YToolboxVolumeChangedReceiver extends BroadcastReceiver {

    /**
     * Key of the int extra that onReceive reads.
     */
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public final Iterable<YVideoToolbox> players;

    public YToolboxVolumeChangedReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the broadcast has no such extra the value is -1, and the players receive that -1
        // unchanged.
        int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
        for (YVideoToolbox player : players) {
            player.onSystemVolumeChanged(streamType);
        }
    }
}
