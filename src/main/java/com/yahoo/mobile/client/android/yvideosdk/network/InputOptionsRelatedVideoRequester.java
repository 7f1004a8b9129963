/*
 * Fetches videos in two network stages. getVideosFetchRequest first builds a request for a page of
 * related videos, described by the input options and the mStart and mCount window, and routes its
 * result to an inner RelatedVideoListener rather than to the caller. When that list arrives, the
 * listener removes invalid entries, then builds and starts a second request for the remaining
 * videos with ads, and that request reports to the caller's VideoResponseListener. The two stages
 * share the requester's input options, config, network util, instrumentation listener and attempt
 * number.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import video.sdk.config.VideoConfig;

import java.util.List;

public class InputOptionsRelatedVideoRequester extends InputOptionsVideosRequester {
    public static final String TAG = InputOptionsRelatedVideoRequester.class.getSimpleName();

    /**
     * These defaults are used by the shorter constructor, so a requester made that way asks for
     * the window starting at 0 with 20 items.
     */
    public static int DEFAULT_START = 0;
    public static int DEFAULT_COUNT = 20;

    public int mStart;
    public int mCount;
    /**
     * Set only by getVideosFetchRequest, and replaced with a new instance on each call; it stays
     * null until then.
     */
    public RelatedVideoListener mVideoListener;

    public InputOptionsRelatedVideoRequester(final InputOptions inputOptions,
                                             final NetworkInstrumentationListener instrumentationListener,
                                             final int attemptNumber, final VideoResponseListener videoResponseListener,
                                             final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        this(inputOptions, instrumentationListener, attemptNumber, videoResponseListener, DEFAULT_START, DEFAULT_COUNT,
                options, networkUtil);
    }

    public InputOptionsRelatedVideoRequester(final InputOptions inputOptions,
                                      final NetworkInstrumentationListener instrumentationListener,
                                      final int attemptNumber, final VideoResponseListener videoResponseListener,
                                      final int start, final int count,
                                      final VideoConfig options, final YVideoNetworkUtil networkUtil) {
        super(inputOptions, instrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
        mStart = start;
        mCount = count;
    }

    private YVideoFetchRequest getRelatedVideosRequest() {
        // Passes mVideoListener as the response target, so getVideosFetchRequest must create the
        // listener before this runs.
        return getNetworkUtil().requestRelatedVideos(getInputOptions(), getOptions(),
                ScreenDimensionUtils.getMaxScreenWidth(), mVideoListener, getNetworkInstrumentationListener(),
                mStart, mCount);
    }

    /**
     * Turns the filtered related videos into the second request. If the list is empty, no request
     * is made and the caller's listener is never called.
     */
    private void getVideosFetchRequestWithRelatedVideos(final List<YVideo> relatedVideos) {
        if (!relatedVideos.isEmpty()) {
            String message = "getVideosFetchRequestWithRelatedVideos " + this;
            // The caller's own listener is passed here, so the final video list reaches the caller
            // only through this second request.
            YVideoFetchRequest sapiFetchRequest =
                    getNetworkUtil().requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(relatedVideos,
                            getOptions(),
                            ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(),
                            getNetworkInstrumentationListener(), getAttemptNumber(), getInputOptions());

            if (sapiFetchRequest != null) {
                // This second request is started here, unlike the first one, which is only
                // returned to the caller.
                sapiFetchRequest.start();

            }
        }
    }


    private void initRelatedVideoListener() {
        mVideoListener = new RelatedVideoListener();
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        String message = "getVideosFetchRequest " + this;
        YVideoFetchRequest videoFetchRequest;
        // Must come before the request is built, because getRelatedVideosRequest reads
        // mVideoListener.
        initRelatedVideoListener();
        videoFetchRequest = getRelatedVideosRequest();
        return videoFetchRequest;
    }

    /**
     * Inner class, so it can call the enclosing requester's private follow-up method with that
     * requester's settings.
     */
    public class RelatedVideoListener implements VideoResponseListener {
        @Override
        public void handleVideos(List<YVideo> videoList) {
            // Filters the list in place, so the follow-up request sees only the videos that
            // remain.
            YVideoListUtil.removeInvalidVideosFromList(videoList);
            getVideosFetchRequestWithRelatedVideos(videoList);
        }
    }
}
