/*
 * Requests several videos with ads, one per UUid in the input options' UUid list.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import video.sdk.config.VideoConfig;

public class InputOptionsVideosUUidListVideoRequester extends InputOptionsVideosRequester {

    public InputOptionsVideosUUidListVideoRequester(final InputOptions inputOptions,
                                                    final NetworkInstrumentationListener instrumentationListener,
                                                    final int attemptNumber,
                                                    final VideoResponseListener videoResponseListener,
                                                    final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        super(inputOptions, instrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    /**
     * Passes the whole UUid list, the config, the maximum screen width, the caller's listener, the
     * instrumentation listener, the attempt number and the input options to the network util, and
     * returns its request without starting it. The input options must not be null.
     */
    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        return getNetworkUtil().requestMultipleVideoWithAds(getInputOptions().getVideoUUidList(), getOptions(),
                ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(),
                getNetworkInstrumentationListener(), getAttemptNumber(), getInputOptions());
    }
}
