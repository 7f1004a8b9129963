/*
 * Plays a video from a direct URL without making any network request. The URL and MIME type from
 * the input options are turned into a single YVideo, which goes straight to the caller's response
 * listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import video.sdk.config.VideoConfig;

import java.util.ArrayList;
import java.util.List;

public class InputOptionsUrlVideosRequester extends InputOptionsVideosRequester {
    public static final String TAG = InputOptionsUrlVideosRequester.class.getSimpleName();

    public InputOptionsUrlVideosRequester(final InputOptions inputOptions,
                                          final NetworkInstrumentationListener instrumentationListener, int attemptNumber,
                                          VideoResponseListener videoResponseListener,
                                          final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        super(inputOptions, instrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    /**
     * Delivers the result at once, before returning: the listener gets a one-element list built
     * from the URL and MIME type. The method then always returns null, since there is no request
     * left to run. The input options must not be null.
     */
    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        String message = "getVideosFetchRequest " + this;
        YVideoFetchRequest videoFetchRequest = null;
        YVideoInfo yVideoInfo = YVideoInfo.fromUrl(getInputOptions().getVideoUrl(), getInputOptions().getMimeType());
        List<YVideo> videoList = new ArrayList<>();
        videoList.add(yVideoInfo.getYVideo());
        getVideoResponseListener().handleVideos(videoList);

        return videoFetchRequest;
    }
}
