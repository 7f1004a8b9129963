/*
 * Runs one video GET. The parent's start builds Retrofit, then a VideoResponseApi proxy issues a
 * call for the stored URL and enqueues it, so the given SapiCallbackListener gets the result
 * asynchronously.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import retrofit2.Call;

/*
 * Deals with fetching the video response and listening to changes
 * Sets up the original fetch request
 *
 * {@hide}
 */
@Deprecated
public class VideosFetchRequest extends YVideoFetchRequest {
    public static final String TAG = VideosFetchRequest.class.getSimpleName();

    public Call<VideoResponse> videoResponse;
    public VideoResponseApi mVideoResponseApi;

    public VideosFetchRequest(final String url, final SapiCallbackListener responseListener) {
        super(url, responseListener);
    }

    /**
     * Does nothing before start, because videoResponse is only assigned there.
     */
    @Override
    public void cancel() {
        if (videoResponse != null) {
            videoResponse.cancel();
        }
    }

    public VideoResponseApi getVideoResponseApi() {
        return mVideoResponseApi;
    }

    @Override
    public void start() {
        // Has to come first, since it sets the Retrofit instance that create uses.
        super.start();
        mVideoResponseApi = getRetrofit().create(VideoResponseApi.class);
        String url = getUrl();
        videoResponse = getVideoResponseApi().getResponse(url);
        videoResponse.enqueue(getResponseListener());
    }
}
