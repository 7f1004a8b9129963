/*
 * A single-slot store: put supplies the bitmap and get reads it back, with no key.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

/**
 * Holds the last frame of a player as a bitmap, so a saved video state can show it again.
 */
public interface YImageStash {

    Bitmap get();

    void put(Bitmap bitmap);
}
