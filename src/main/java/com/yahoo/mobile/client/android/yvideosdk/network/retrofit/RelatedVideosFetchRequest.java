/*
 * Runs one related-videos GET. The parent's start builds the Retrofit instance, then a
 * RelatedVideoResponseApi proxy is created and its call is enqueued with the listener given at
 * construction, which receives the outcome asynchronously.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.network.data.RelatedVideosResponse;

import retrofit2.Call;

/*
 * Deals with fetching the related videos response and listening to changes
 * Sets up the original fetch request
 *
 * {@hide}
 */
@Deprecated
public class RelatedVideosFetchRequest extends YVideoFetchRequest {
    public static final String TAG = RelatedVideosFetchRequest.class.getSimpleName();

    public Call<RelatedVideosResponse> videoRequest;
    public RelatedVideoResponseApi mVideoResponseApi;

    public RelatedVideosFetchRequest(final String url, final SapiCallbackListener responseListener) {
        super(url, responseListener);
    }

    /**
     * Does nothing until start has created the call, because videoRequest stays null before then.
     */
    @Override
    public void cancel() {
        if (videoRequest != null) {
            videoRequest.cancel();
        }
    }

    public RelatedVideoResponseApi getRelatedVideoResponseApi() {
        return mVideoResponseApi;
    }

    @Override
    public void start() {
        // Must run first, because it builds the Retrofit instance that getRetrofit returns; before
        // this, getRetrofit returns null.
        super.start();
        String url = getUrl();
        mVideoResponseApi = getRetrofit().create(RelatedVideoResponseApi.class);
        videoRequest = getRelatedVideoResponseApi().getResponse(url);
        videoRequest.enqueue(getResponseListener());
    }
}
