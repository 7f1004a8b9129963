/*
 * Handles a video or playlist reply. The parent fills status, length and latency; then a
 * successful body's videos are checked for error statuses and delivered to the
 * VideoResponseListener, while an unsuccessful reply is only instrumented, without metadata.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*
 * Handles both playlist and single video/NFD
 * For playlist, response will contain the list of videos for a playlist.
 *
 * {@hide}
 */
@Deprecated
public class SapiVideoCallbackListener extends SapiCallbackListener<VideoResponse>  {
    /**
     * Last successful body, kept across later unsuccessful replies.
     */
    public VideoResponse mVideoResponse;
    public SapiVideoCallbackListener(final List<String> uuids,
                                     final Location locationServicesEnabled,
                                     VideoResponseListener videoResponseListener,
                                     NetworkInstrumentationListener networkInstrumentationListener,
                                     final String modifiedUrl) {
        super(uuids, locationServicesEnabled, videoResponseListener, networkInstrumentationListener,
                modifiedUrl);
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {
        // Runs first so the instrumentation below uses this reply's status, length and latency.
        super.response(call, response);
        if (response.isSuccessful()) {
            mVideoResponse = response.body();
            List<YVideo> videoList = mVideoResponse.getVideosList();
            logInvalidVideosFromList(videoList);
            // Instrumentation is sent only for a non-empty list and carries the first video as
            // metadata; a null or empty list is still delivered below, with no report.
            if (videoList != null && !videoList.isEmpty()) {
                instrumentResponse(videoList.get(0), getLatency(), getStatusCode(), getResponseLength(), mVideoResponse.getInstrumentString());
            }
            getVideoResponseListener().handleVideos(videoList);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);

        }
    }
}
