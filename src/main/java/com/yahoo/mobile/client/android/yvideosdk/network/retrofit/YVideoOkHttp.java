/*
 * Static shortcut that returns the client of the SapiOkHttp singleton without holding an instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import okhttp3.OkHttpClient;

/**
 * Single Instance of Okhttp
 *
 * {@hide}
 */
public class YVideoOkHttp {

    public static OkHttpClient getClient() {
        return SapiOkHttp.getInstance().getClient();
    }
}
