/*
 * Holds one requester factory. On each getVideo call it asks that factory for a requester built
 * from the options, the attempt number and both listeners, then returns that requester's fetch
 * request.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

/**
 * Fetches the videos that input options describe, through the requester their options select.
 */
public class SapiService {

    public final InputOptionsVideoRequesterFactory mRequesterFactory;

    public SapiService(InputOptionsVideoRequesterFactory requesterFactory) {
        mRequesterFactory = requesterFactory;
    }

    public YVideoFetchRequest getVideo(InputOptions inputOptions, VideoResponseListener videoResponseListener,
                                       int attemptNumber, NetworkInstrumentationListener instrumentationListener) {
        // A new requester is made on every call. The factory takes the instrumentation listener
        // and the attempt number before the response listener, which is a different order from
        // this method's parameters.
        return mRequesterFactory.getInputOptionsVideosRequester(inputOptions, instrumentationListener,
                attemptNumber, videoResponseListener).getVideosFetchRequest();
    }
}
