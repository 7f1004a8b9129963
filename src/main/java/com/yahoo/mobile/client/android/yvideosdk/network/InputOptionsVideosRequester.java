/*
 * Base for the requesters that turn InputOptions into videos. It stores the input options, config,
 * network util, instrumentation listener, response listener and attempt number once, in final
 * fields, and exposes them through getters. Subclasses use the getters to build their request.
 * Each one either returns a YVideoFetchRequest or delivers videos directly and returns null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import video.sdk.config.VideoConfig;

public abstract class InputOptionsVideosRequester {

    public final NetworkInstrumentationListener mNetworkInstrumentationListener;
    public final VideoResponseListener mBaseVideoResponseListener;
    public final InputOptions mInputOptions;
    public final VideoConfig mOptions;
    public final YVideoNetworkUtil mNetworkUtil;
    public final int mAttemptNumber;

    public InputOptionsVideosRequester(final InputOptions inputOptions,
                                       final NetworkInstrumentationListener instrumentationListener,
                                       final int attemptNumber,
                                       final VideoResponseListener videoResponseListener,
                                       final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        mInputOptions = inputOptions;
        mNetworkInstrumentationListener = instrumentationListener;
        mAttemptNumber = attemptNumber;
        mBaseVideoResponseListener = videoResponseListener;
        mOptions = options;
        mNetworkUtil = networkUtil;
    }

    /**
     * May return null, either when the videos were already passed to the response listener or when
     * there is nothing to request, so callers have to check.
     */
    public abstract YVideoFetchRequest getVideosFetchRequest();

    public int getAttemptNumber() {
        return mAttemptNumber;
    }

    public InputOptions getInputOptions() {
        return mInputOptions;
    }

    public NetworkInstrumentationListener getNetworkInstrumentationListener() {
        return mNetworkInstrumentationListener;
    }

    public YVideoNetworkUtil getNetworkUtil() {
        return mNetworkUtil;
    }

    public VideoConfig getOptions() {
        return mOptions;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mBaseVideoResponseListener;
    }
}
