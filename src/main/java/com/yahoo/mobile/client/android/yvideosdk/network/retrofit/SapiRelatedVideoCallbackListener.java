/*
 * Handles a related-videos reply. After the parent records status, length and latency, a
 * successful body is instrumented with its instrument string, its videos are checked for error
 * statuses, and the list is handed to the VideoResponseListener. An unsuccessful reply is only
 * instrumented, with a null instrument string, and no videos are delivered.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.data.RelatedVideosResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*
 * Handles Related videos response to allow us to pass back the videos to the UI thread
 *
 * {@hide}
 */
@Deprecated
public class SapiRelatedVideoCallbackListener extends SapiCallbackListener<RelatedVideosResponse>  {
    /**
     * Holds the last successful body; it keeps its earlier value after an unsuccessful reply.
     */
    public RelatedVideosResponse mRelatedVideosResponse;

    public SapiRelatedVideoCallbackListener(final List<String> uuids,
                                            final Location locationServicesEnabled,
                                            final VideoResponseListener videoResponseListener,
                                            final NetworkInstrumentationListener networkInstrumentationListener,
                                            final String modifiedUrl) {
        super(uuids, locationServicesEnabled, videoResponseListener, networkInstrumentationListener,
                modifiedUrl);
    }

    @Override
    public void response(Call<RelatedVideosResponse> call, Response<RelatedVideosResponse> response) {
        // Has to come first so the getters below return this reply's values rather than the
        // defaults.
        super.response(call, response);
        if (response.isSuccessful()) {
            mRelatedVideosResponse = response.body();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mRelatedVideosResponse.getInstrumentString());
            List<YVideo> relatedVideos = mRelatedVideosResponse.getRelatedVideosList();
            logInvalidVideosFromList(relatedVideos);
            // The list goes to the listener as returned, even when it is null or empty.
            getVideoResponseListener().handleVideos(relatedVideos);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);

        }
    }
}
