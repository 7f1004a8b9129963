/*
 * Picks which requester class handles a given set of input options, and gives each new requester
 * the VideoConfig and YVideoNetworkUtil held by the factory. Callers get a requester and then call
 * getVideosFetchRequest on it.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

import video.sdk.config.VideoConfig;

public class InputOptionsVideoRequesterFactory {

    public VideoConfig mOptions;
    public YVideoNetworkUtil mNetworkUtil;

    public InputOptionsVideoRequesterFactory(final VideoConfig options,
                                             final YVideoNetworkUtil networkUtil) {
        mOptions = options;
        mNetworkUtil = networkUtil;
    }

    /**
     * Unlike the related-video branch of getInputOptionsVideosRequester, which uses the default
     * start and count, this lets the caller set the paging window.
     */
    public InputOptionsRelatedVideoRequester getInputOptionsRelatedVideoRequester(
            final InputOptions inputOptions,
            final NetworkInstrumentationListener instrumentationListener,
            final int attemptNumber, final VideoResponseListener videoResponseListener,
            final int start, final int count) {
        return new InputOptionsRelatedVideoRequester(inputOptions, instrumentationListener, attemptNumber,
                videoResponseListener, start, count, mOptions, mNetworkUtil);
    }

    /**
     * Checks the options in a fixed order, and the first match wins: a non-empty video URL, then a
     * non-null UUid list, then a non-null metadata list. If none match, it chooses by channel. For
     * example, options with both a URL and a UUid list get the URL requester. A non-null but empty
     * list still selects its list requester. inputOptions must not be null.
     */
    public InputOptionsVideosRequester getInputOptionsVideosRequester(
            final InputOptions inputOptions,
            final NetworkInstrumentationListener instrumentationListener,
            final int attemptNumber, final VideoResponseListener videoResponseListener) {
        if (!TextUtils.isEmpty(inputOptions.getVideoUrl())) {
            return new InputOptionsUrlVideosRequester(inputOptions, instrumentationListener, attemptNumber,
                    videoResponseListener, mOptions, mNetworkUtil);
        } else if (inputOptions.getVideoUUidList() != null) {
            return new InputOptionsVideosUUidListVideoRequester(inputOptions, instrumentationListener, attemptNumber,
                    videoResponseListener, mOptions, mNetworkUtil);
        } else if (inputOptions.getVideoMetadataList() != null) {
            return new InputOptionsVideosMetadataListRequester(inputOptions, instrumentationListener, attemptNumber,
                    videoResponseListener, mOptions, mNetworkUtil);
        } else {
            // With neither a channel id nor an alias, the options are treated as naming one video
            // by its UUid.
            if ((inputOptions.getChannelId() == null) && (inputOptions.getChannelAlias() == null)) {
                return new InputOptionsUUidVideoRequester(inputOptions, instrumentationListener, attemptNumber,
                        videoResponseListener, mOptions, mNetworkUtil);
            } else {
                // return a InputOptionsRelatedVideoRequester if channel ID or channel alias is passed in
                return new InputOptionsRelatedVideoRequester(inputOptions, instrumentationListener, attemptNumber,
                        videoResponseListener, mOptions, mNetworkUtil);
            }
        }
    }
}
