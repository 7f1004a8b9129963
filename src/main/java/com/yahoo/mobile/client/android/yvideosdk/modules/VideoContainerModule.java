/*
 * Supplies two values taken from the YVideoSdk instance passed in: its background Handler and the
 * integer siteId of its config.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

/**
 * Bindings of one video container's child graph.
 */
public class VideoContainerModule {

    public Handler provideBackgroundHandler(YVideoSdk yVideoSdk) {
        return yVideoSdk.getBackgroundHandler();
    }

    /**
     * The yvap id the SDK was set up with (VideoConfig keeps it as siteId).
     */
    public int provideYvapId(YVideoSdk yVideoSdk) {
        return yVideoSdk.getConfig().siteId;
    }
}
