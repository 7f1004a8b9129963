/*
 * Base for the fetch requests. It holds the URL and the response listener, and start builds a
 * Retrofit instance with a Gson converter over the OkHttp client from the SapiOkHttp singleton.
 * Subclasses call start before creating their API proxy and enqueueing the call, and they supply
 * cancel.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Deals with Video Requests for Videos. Handles responses,
 * but allows subclasses to do their own Retrofit initialization
 *
 * {@hide}
 */
@Deprecated
public abstract class YVideoFetchRequest {
    public Gson mGson = new GsonBuilder().create();
    public SapiOkHttp mVideoOkHttp;

    public Retrofit mRetrofit;
    public SapiCallbackListener mResponseListener;
    public String mUrl;

    public YVideoFetchRequest(final String url,
                              final SapiCallbackListener responseListener) {
        mUrl = url;
        mResponseListener = responseListener;
        mVideoOkHttp = SapiOkHttp.getInstance();
    }

    public SapiCallbackListener getResponseListener() {
        return mResponseListener;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public String getUrl() {
        return mUrl;
    }

    public SapiOkHttp getVideoOkHttp() {
        return mVideoOkHttp;
    }

    public YVideoSdk getVideoSdk() {
        return YVideoSdk.getInstance();
    }

    public abstract void cancel();

    public void start() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://placeholder.com/");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(mGson));
        retrofitBuilder.client(getVideoOkHttp().getClient());
        mRetrofit = retrofitBuilder.build();
    }
}
