/*
 * Base Retrofit callback for SAPI video lookups. response records the HTTP status, a length string
 * and the Latency header, and subclasses read these back to report the call to a
 * NetworkInstrumentationListener before passing videos to the VideoResponseListener. failure turns
 * encoding and JSON errors into error codes for the same instrumentation listener. The
 * instrumentation listener is held weakly, so each report first checks that it is still reachable
 * and is skipped if it is not.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import video.sdk.config.VideoConfig;
import app.log.TinyLoggerHub;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*
 * Sets up listening to responses from the Sapi response until the Video object CAN
 * be obtained out of the response. The video can then be tracked by the UI to find a new
 * video to playback from the list
 *
 * {@hide}
 */
@Deprecated
public class SapiCallbackListener<T> extends RetrofitCallback<T> {
    public static final String TAG = SapiCallbackListener.class.getSimpleName();

    public final VideoResponseListener mVideoResponseListener;
    public final VideoConfig mVideoSdkOptions;
    public final Location mLocation;
    public List<String> mUuids;

    public String mUrl;
    /**
     * Weak, so holding this callback does not keep the instrumentation listener alive; get() can
     * return null at any report.
     */
    public WeakReference<NetworkInstrumentationListener> mNetworkInstrumentationListenerRef;
    /**
     * mLatency, mResponseLength and mStatusCode stay 0, null and 0 until response runs; failure
     * never sets them.
     */
    public long mLatency;
    public String mResponseLength;
    public int mStatusCode;

    public SapiCallbackListener(final List<String> uuids,
                                final Location location,
                                final VideoResponseListener videoResponseListener,
                                final NetworkInstrumentationListener networkInstrumentationListener,
                                final String modifiedUrl) {
        mLocation = location;
        mVideoSdkOptions = YVideoSdk.getInstance().getConfig();
        mUuids = uuids;
        mVideoResponseListener = videoResponseListener;
        mNetworkInstrumentationListenerRef = new WeakReference<>(networkInstrumentationListener);
        mUrl = modifiedUrl;
    }

    public long getLatency() {
        return mLatency;
    }

    public Location getLocation() {
        return mLocation;
    }

    public WeakReference<NetworkInstrumentationListener> getNetworkInstrumentationListener() {
        return mNetworkInstrumentationListenerRef;
    }

    public VideoConfig getOptions() {
        return mVideoSdkOptions;
    }

    public String getResponseLength() {
        return mResponseLength;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<String> getUuids() {
        return mUuids;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mVideoResponseListener;
    }

    /**
     * Reports the call with no video metadata, for error paths and for replies that carry no
     * single video; the URL reported is the one given at construction.
     */
    public void instrumentResponse(long latency, int statusCode, String responseLength, String instrumentString) {
        if (mNetworkInstrumentationListenerRef.get() != null) {
            mNetworkInstrumentationListenerRef.get().onVideoApiCalled(null, mUrl,
                    latency, statusCode, responseLength, instrumentString);
        }
    }
    /**
     * Same report, with one video attached as metadata.
     */
    public void instrumentResponse(YVideo videoMetadata, long latency, int statusCode, String responseLength,
                                       String instrumentString) {
        if (mNetworkInstrumentationListenerRef.get() != null) {
            mNetworkInstrumentationListenerRef.get().onVideoApiCalled(videoMetadata, mUrl,
                    latency, statusCode, responseLength, instrumentString);
        }
    }

    /**
     * Reports an onVideoApiError for each listed video whose status code is not "100", with a
     * message naming its id; a null or empty list reports nothing. Example: three videos with
     * codes "100", "404", "100" give one report, for the second video.
     */
    public void logInvalidVideosFromList(List<YVideo> videosList) {
        if (videosList != null && !videosList.isEmpty()) {
            for (YVideo video : videosList) {
                if(!"100".equals(video.getStatusCode())) {
                    if (getNetworkInstrumentationListener().get() != null) {
                        String message = "Sapi returned error for " + video.getId();
                        getNetworkInstrumentationListener().get().onVideoApiError(
                                video.getStatusCode(), message);
                    }
                }
            }
        }
    }

    /**
     * Fills the status code, length string and latency that subclasses read right after calling
     * super, for both successful and unsuccessful HTTP replies.
     */
    @Override
    public void response(Call<T> call, Response<T> response) {
        mStatusCode = response.raw().code();
        // This is the length of the HTTP status message, not of the body: a reply whose message is
        // "OK" stores "2".
        mResponseLength = (response.raw().message() != null) ? Integer.toString(response.raw().message().length()) : null;
        // -1 means no "Latency" header. A header value that is not a whole number makes
        // parseLong throw here.
        mLatency = (response.raw().headers().get("Latency") != null) ?
                Long.parseLong(response.raw().headers().get("Latency")) : -1;

        if (!response.isSuccessful()) {
            response.errorBody().toString();
        }
    }

    /**
     * Only an UnsupportedEncodingException or a JsonSyntaxException is reported, as codes "20" and
     * "22"; any other throwable ends here with nothing sent to either listener. Both branches then
     * instrument with status 200 and the latency from an earlier response, or 0 if none arrived.
     */
    @Override
    public void failure(Call<T> call, Throwable t) {
        String message = "onFailure call " + call + " throwable: " + t;
        if (t instanceof UnsupportedEncodingException) {
            if (getNetworkInstrumentationListener().get() != null) {
                getNetworkInstrumentationListener().get().onVideoApiError(
                        "20",
                        ErrorCodeUtils.createErrorString(t));
            }
            instrumentResponse(mLatency, 200, null, "");
        } else if (t instanceof JsonSyntaxException) {
            TinyLoggerHub.Companion.log(TAG, "ERROR parsing JSON", t);
            if (getNetworkInstrumentationListener().get() != null) {
                getNetworkInstrumentationListener().get().onVideoApiError(
                        "22",
                        ErrorCodeUtils.createErrorString(t));
            }
            instrumentResponse(mLatency, 200, null, "");
        }
    }
}
