/*
 * Hands the caller videos that came with the input options as metadata, with no network request.
 * Each metadata entry is checked, the usable ones are turned into YVideo objects, and the
 * resulting list goes to the caller's response listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import video.sdk.config.VideoConfig;

import java.util.ArrayList;
import java.util.List;

public class InputOptionsVideosMetadataListRequester extends InputOptionsVideosRequester {
    public static final String TAG = InputOptionsVideosMetadataListRequester.class.getSimpleName();

    public InputOptionsVideosMetadataListRequester(final InputOptions inputOptions,
                                                   final NetworkInstrumentationListener instrumentationListener,
                                                   final int attemptNumber,
                                                   final VideoResponseListener videoResponseListener,
                                                   final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        super(inputOptions, instrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    /**
     * Always returns null, because any result is delivered to the listener synchronously. If the
     * metadata list is empty, the listener is not called at all. If the list has entries but none
     * pass the filter, the listener gets an empty list.
     */
    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        String message = "getVideosFetchRequest " + this;
        YVideoFetchRequest videoFetchRequest = null;
        List<YVideo> videoList = new ArrayList<>();
        if (!getInputOptions().getVideoMetadataList().isEmpty()) {
            for (YVideoMetadata metadata : getInputOptions().getVideoMetadataList() ) {
                // An entry is kept only if it has video info, is not flagged as an error, and has
                // a streaming URL. For example, with three entries where one is in error and one
                // lacks a streaming URL, the listener gets one video.
                if (metadata.getVideoInfo() != null && !metadata.isError()  && metadata.getStreamingUrl() != null ) {
                    videoList.add(metadata.getVideoInfo().getYVideo());
                }
            }
            getVideoResponseListener().handleVideos(videoList);
        }
        return videoFetchRequest;
    }
}
