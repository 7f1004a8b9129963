/*
 * Both methods take the player, so an implementation can keep one screenshot per player.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

/**
 * Holds the screenshot kept with a player's saved video state; a client passes one to
 * YVideoPlayer.captureVideoState to have the screenshot stored.
 */
public interface YVideoStateImageManager {

    Bitmap get(YVideoPlayer player);

    void put(YVideoPlayer player, Bitmap bitmap);
}
