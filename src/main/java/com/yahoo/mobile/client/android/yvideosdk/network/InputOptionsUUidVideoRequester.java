/*
 * Requests a single video with ads, identified by the video UUid in the input options. The request
 * is built through the network util with the current maximum screen width, and results go to the
 * caller's response listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import video.sdk.config.VideoConfig;

public class InputOptionsUUidVideoRequester extends InputOptionsVideosRequester {
    public static final String TAG = InputOptionsUUidVideoRequester.class.getSimpleName();

    public InputOptionsUUidVideoRequester(final InputOptions inputOptions,
                                          final NetworkInstrumentationListener instrumentationListener, int attemptNumber,
                                          VideoResponseListener videoResponseListener,
                                          final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        super(inputOptions, instrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    /**
     * Returns null instead of a request when the input options or their video UUid are null, so
     * callers must handle a null result. Otherwise the request is returned as built, and this
     * method does not start it.
     */
    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        String message = "getVideosFetchRequest " + this;
        YVideoFetchRequest videoFetchRequest = null;
        if (getInputOptions() != null && getInputOptions().getVideoUUid() != null) {
            videoFetchRequest = getNetworkUtil().requestSingleVideoWithAds(getInputOptions(), getOptions(),
                    ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(),
                    getNetworkInstrumentationListener(), getAttemptNumber());
        }

        return videoFetchRequest;
    }
}
