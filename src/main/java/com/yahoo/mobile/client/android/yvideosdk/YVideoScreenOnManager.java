/*
 * Passes keep-screen-on requests for an activity straight to the shared ScreenManager, through one
 * static instance of this class.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;

import app.player.ui.audiofocus.ScreenManager;

/**
 * Delegates to {@link ScreenManager}.
 */
@Deprecated
public class YVideoScreenOnManager {

    public static YVideoScreenOnManager sInstance = new YVideoScreenOnManager();
    /**
     * Read on every call, so reassigning this static field redirects all later toggles.
     */
    public static ScreenManager delegatedInstance = ScreenManager.INSTANCE;

    public static YVideoScreenOnManager getInstance() {
        return sInstance;
    }

    /**
     * The isLock flag is handed on unchanged as the keep-screen-on setting.
     */
    public void toggleKeepScreenOn(Activity activity, boolean isLock) {
        delegatedInstance.setKeepScreenOn(activity, isLock);
    }
}
