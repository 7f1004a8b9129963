/*
 * Shared base for the Retrofit callbacks of the media item provider. response() records the status
 * code, a response length and a Latency header value, and for stream URLs copies an "skt" header
 * into the request item's custom info. Each subclass shown calls super.response() first and then
 * reads those values through the getters to report telemetry and deliver items. Telemetry goes to
 * a listener held only weakly, so a report is skipped once that listener is gone. Items reach the
 * caller through a wrapper that hands delivery to MainThread.runOnMainThread, and failure() acts
 * only on encoding and JSON syntax errors.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.text.TextUtils;

import app.runnable.MainThread;
import app.runnable.SafeRunnable;
import app.player.config.PlayerConfig;

import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Response;

public class CallbackListener<T> extends RetrofitCallback<T> {
    public static final String TAG = "CallbackListener";
    public static final String SAPI_STREAM_PATH = "/video/sapi/streams/";
    public final MediaItemResponseListener mMediaItemResponseListener;
    public SapiMediaItem mSapiMediaItem;
    public String mResponseLength;
    public int mStatusCode;

    public long mLatency;
    /**
     * Held weakly so this callback does not keep the telemetry listener alive; every use re-reads
     * get() and skips the report when it is null.
     */
    public WeakReference<VideoAPITelemetryListener> mVideoAPITelemetryListenerRef;
    public String mUrl;

    public CallbackListener(SapiMediaItem sapiMediaItem, VideoAPITelemetryListener videoAPITelemetryListener,
                     MediaItemResponseListener mediaItemResponseListener, String url) {
        super();
        mSapiMediaItem = sapiMediaItem;
        mMediaItemResponseListener = mediaItemResponseListener;
        mVideoAPITelemetryListenerRef = new WeakReference<>(videoAPITelemetryListener);
        mUrl = url;
    }

    /**
     * Reports an API call with no item attached, while the overload below attaches one; both
     * report the URL given at construction.
     */
    public void instrumentResponse(long latency, int statusCode, String responseLength, String instrString) {
        if (mVideoAPITelemetryListenerRef.get() != null) {
            mVideoAPITelemetryListenerRef
                    .get()
                    .onVideoApiCalled(
                            null,
                            mUrl,
                            latency,
                            statusCode,
                            responseLength,
                            instrString);
        }
    }

    public void instrumentResponse(SapiMediaItem sapiMediaItem, long latency, int statusCode, String responseLength, String instrString) {
        if (mVideoAPITelemetryListenerRef.get() != null) {
            mVideoAPITelemetryListenerRef
                    .get()
                    .onVideoApiCalled(
                            sapiMediaItem,
                            mUrl,
                            latency,
                            statusCode,
                            responseLength,
                            instrString);
        }
    }

    /**
     * Reports each item whose status code is not "100" as a telemetry error, with a null status
     * also counting because the comparison starts from the literal. A null or empty list, or a
     * collected listener, reports nothing.
     */
    public void logInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiMediaItemList) {
        if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
            for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
                if (!"100".equals(sapiMediaItem.getStatusCode())) {
                    if (getVideoAPITelemetryListener().get() != null) {
                        String errorMessage = "Sapi returned error for " +
                                sapiMediaItem.getId();
                        getVideoAPITelemetryListener()
                                .get()
                                .onVideoApiError(
                                        sapiMediaItem,
                                        sapiMediaItem.getStatusCode(),
                                        errorMessage);
                    }
                }
            }
        }
    }

    public PlayerConfig getConfig() {
        return PlayerConfig.INSTANCE;
    }

    public Location getLocation() {
        return mSapiMediaItem != null ? mSapiMediaItem.getLocation()
                : null;
    }

    public SapiMediaItem getMediaItem() {
        return mSapiMediaItem;
    }

    /**
     * Returns a fresh wrapper on every call. It forwards the list, which may be null or empty, to
     * the construction-time listener inside a SafeRunnable passed to MainThread.runOnMainThread,
     * so subclasses never call that listener directly.
     */
    public MediaItemResponseListener getMediaItemResponseListener() {
        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(final List sapiMediaItemList) {
                MainThread.runOnMainThread(
                        new SafeRunnable() {
                            @Override
                            public void safeRun() {
                                mMediaItemResponseListener.onMediaItemsAvailable(
                                        sapiMediaItemList);
                            }
                        });
            }
        };
    }

    public long getLatency() {
        return mLatency;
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

    public WeakReference<VideoAPITelemetryListener> getVideoAPITelemetryListener() {
        return mVideoAPITelemetryListenerRef;
    }

    /**
     * Only UnsupportedEncodingException and JsonSyntaxException are handled: each is reported with
     * its own error code and the stack trace, then instrumented as status 200 with the last
     * recorded latency, which is 0 if no response was seen. Any other throwable is ignored, and
     * the response listener is never called from here.
     */
    @Override
    public void failure(Call<T> call, Throwable throwable) {
        String errorMessage = "onFailure call " + call  + " throwable: " + throwable;
        if (throwable instanceof UnsupportedEncodingException) {
            if (getVideoAPITelemetryListener().get() != null) {
                getVideoAPITelemetryListener().get().onVideoApiError(mSapiMediaItem, "20", android.util.Log.getStackTraceString(throwable));
            }
            instrumentResponse(mLatency, 200, null, "");
        } else if (throwable instanceof JsonSyntaxException) {
            if (getVideoAPITelemetryListener().get() != null) {
                getVideoAPITelemetryListener().get()
                        .onVideoApiError(mSapiMediaItem, "22",
                                android.util.Log.getStackTraceString(throwable));
            }
            instrumentResponse(mLatency, 200, null, "");
        }
    }

    /**
     * Must run before a subclass reads getStatusCode(), getLatency() or getResponseLength(),
     * because those getters only return what this method stored.
     */
    @Override
    public void response(Call<T> call, Response<T> response) {
        mStatusCode = response.code();
        String skt = null;

        // Only stream requests, whose URL contains SAPI_STREAM_PATH, look for the skt header; a
        // non-empty value is stored under "skt" in the request item's custom info.
        if (mUrl.contains(SAPI_STREAM_PATH)) {
            Headers responseHeaders = response.headers();
            if (responseHeaders != null) {
                if (!TextUtils.isEmpty(responseHeaders.get("skt"))) {
                    skt = response.headers().get("skt");
                    mSapiMediaItem.getCustomInfo().put("skt", skt);
                }
            }
        }

        // response.message() is the HTTP reason phrase, so the recorded length is that phrase's
        // character count: "OK" gives "2". A null message leaves the length null.
        String bodyString = response.message();
        mResponseLength = (bodyString != null) ? Integer.toString(bodyString.length()) : null;

        Headers responseHeaders = response.headers();
        // Taken from the "Latency" response header, so "120" gives 120 and a missing header gives
        // -1; a non-numeric value makes Long.parseLong throw NumberFormatException.
        mLatency = (responseHeaders != null && response.headers().get("Latency") != null) ?
                Long.parseLong(response.headers().get("Latency")) : -1;

        if (!response.isSuccessful()) {
            response.errorBody().toString();
        }
    }
}
