/*
 * Holds one Context between setContext and getContext; until setContext runs, getContext returns
 * null.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

/**
 * What VideoAdsSDK.bootstrapSDK needs: the application context; written from its callers.
 */
public class VideoAdBootStrapMetadata {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
