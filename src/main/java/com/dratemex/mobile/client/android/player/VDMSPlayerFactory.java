/*
 * Static entry points that each build a VDMSPlayerImpl and hand it back as a VDMSPlayer, differing
 * only in whether a PlayerConfig or an OkHttpClient is supplied.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Factory class to create VDMSPlayer.
 */
public class VDMSPlayerFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private VDMSPlayerFactory() {

    }

    public static VDMSPlayer newVDMSPlayer(Context context) {
        return new VDMSPlayerImpl(context);
    }

    public static VDMSPlayer newVDMSPlayer(final Context context,
                                                  final OkHttpClient okHttpClient) {
        return new VDMSPlayerImpl(context, null, null, PlayerConfig.DEFAULT,
                null, null, okHttpClient);
    }

    public static VDMSPlayer newVDMSPlayer(Context context, PlayerConfig config) {
        return new VDMSPlayerImpl(context, config);
    }
}
