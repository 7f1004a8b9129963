/*
 * Wraps the UpLynk HTTP endpoints behind Bolts tasks. Each fetch method creates a
 * TaskCompletionSource, enqueues a Retrofit call whose callback completes it with a result or an
 * UpLynkDataFetchException, and returns the task. The play-data path stores a start time in a
 * shared field so its callback can attach how long the fetch took. Asset info goes through
 * RetryCallback so that 503 and 504 answers are retried, and beacon hits are sent without
 * reporting their outcome.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.uplynk.exception.UpLynkDataFetchException;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.AssetInfo;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class UpLynkApi {

    private UpLynkEndpoints endpoints;
    /**
     * Start of the current play-data request in epoch milliseconds, or -1 when none is pending;
     * all calls share this one field, so an overlapping request overwrites the stored start.
     */
    private long playCallStartTimestamp = -1;
    private static final String TAG = "UpLynkApi";


    public UpLynkApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Gson gson = new GsonBuilder().create();

        // Retrofit needs a base URL, but every endpoint below passes a full URL, which takes its
        // place.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://www.uplynk.com")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(builder.build())
            .build();

        endpoints = retrofit.create(UpLynkEndpoints.class);
    }

    public interface UpLynkEndpoints {

        /**
         * These headers ask any cache along the way not to serve stored play data, so each call
         * reaches the server.
         */
        @GET
        @Headers({
            "Cache-control: public, max-age=0, no-cache, no-store, must-revalidate",
            "Pragma: no-cache"
        })
        Call<UpLynkPlay> getPlayData(@Url String url);

        @GET
        Call<AdPing> getAdPing(@Url String url);

        /**
         * The asset ID fills the path and the session ID is sent as the pbs query value.
         */
        @GET("http://content.uplynk.com/player/assetinfo/{assetId}.json")
        Call<AssetInfo> getVideoFrame(@Path("assetId") String assetId, @Query("pbs") String sessionId);

        @POST
        Call<Void> sendAdHit(@Url String url);
    }

    public Task<UpLynkPlay> getUpLynkPlay(final String url) {
        final TaskCompletionSource<UpLynkPlay> tcs = new TaskCompletionSource<>();
        playCallStartTimestamp = System.currentTimeMillis();
        // The runnable runs at once on the calling thread; it only enqueues the call, so this
        // method returns before the response arrives.
        new Runnable() {
            @Override
            public void run() {
                endpoints.getPlayData(url).enqueue(new PlayCallback(tcs));
            }
        }.run();

        return tcs.getTask();
    }

    /**
     * The URL is built from adPingData before the call is enqueued, so changes to adPingData after
     * this returns don't affect this request.
     */
    public Task<AdPing> fetchPingAds(AdPingData adPingData) {
        TaskCompletionSource<AdPing> tcs = new TaskCompletionSource<>();
        String url = buildUrlFrom(adPingData);
        endpoints.getAdPing(url).enqueue(new AdCallback(tcs));

        return tcs.getTask();
    }

    public Task<AssetInfo> fetchAssetInfo(final String playUrl, final String sessionId) {
        TaskCompletionSource<AssetInfo> tcs = new TaskCompletionSource<>();
        final VideoFrameDataCallback callback = new VideoFrameDataCallback(tcs);
        String[] pathParts = playUrl.split("/");
        if (pathParts.length < 5) {
            tcs.setError(new UpLynkDataFetchException("Unexpected Play URL Format: unable to parse asset ID."));
        } else {
            final String assetId = pathParts[4];
            // The runnable is kept on the callback so RetryCallback can enqueue a fresh call for
            // the same asset when it retries.
            callback.setRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        endpoints.getVideoFrame(assetId, sessionId).enqueue(callback);
                    }
                }
            );

            callback.execute();
        }

        return tcs.getTask();
    }

    /**
     * Hits each beacon URL in the list.
     *
     * @param beaconUrls A list of beacons to hit
     */
    public void doQuickUrlHits(@NonNull List<String> beaconUrls) {
        // Each hit is sent on its own, and a failing one doesn't stop the rest.
        for (String url : beaconUrls) {
            doQuickUrlHit(url);
        }
    }

    class PlayCallback implements Callback<UpLynkPlay> {
        final TaskCompletionSource<UpLynkPlay> tcs;

        public PlayCallback(TaskCompletionSource<UpLynkPlay> tcs) {
            this.tcs = tcs;
        }

        @Override
        public void onResponse(Call<UpLynkPlay> call, Response<UpLynkPlay> response) {
            if (response.isSuccessful()) {
                UpLynkPlay playData = response.body();
                // The time elapsed since getUpLynkPlay stored the start is attached to the play
                // data.
                if (playCallStartTimestamp != -1) {
                    playData.setTimeTookToFetchPrePlay(System.currentTimeMillis() - playCallStartTimestamp);
                }
                tcs.setResult(playData);
            } else {
                tcs.setError(new UpLynkDataFetchException("Failed to retrieve play data" +
                    getErrorContents(response)));
            }
            // Reset after any HTTP response, successful or not; a transport failure goes to
            // onFailure instead and leaves the stored start in place.
            playCallStartTimestamp = -1;
        }

        @Override
        public void onFailure(Call<UpLynkPlay> call, Throwable t) {
            tcs.setError(new UpLynkDataFetchException(t));
        }
    }

    class AdCallback implements Callback<AdPing> {

        private final TaskCompletionSource<AdPing> tcs;

        public AdCallback(TaskCompletionSource<AdPing> tcs) {
            this.tcs = tcs;
        }

        @Override
        public void onResponse(Call<AdPing> call, Response<AdPing> response) {
            AdPing adPing = response.body();
            // A successful status with an empty body still fails the task, so a result is always a
            // non-null ping.
            if (response.isSuccessful() && adPing != null) {
                tcs.setResult(adPing);
            } else {
                tcs.setError(new UpLynkDataFetchException("Failed to get ping ad data. code: " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<AdPing> call, Throwable t) {
            tcs.setError(new UpLynkDataFetchException(t));
        }
    }

    public static class AdHitCallback implements Callback<Void> {
        private final TaskCompletionSource<Void> tcs;

        public AdHitCallback(TaskCompletionSource<Void> tcs) {
            this.tcs = tcs;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // The body is empty, so success is judged by status code alone and the result is null.
            if (response.isSuccessful()) {
                tcs.setResult(null);
            } else {
                tcs.setError(new UpLynkDataFetchException("Failed to complete ad beacon." +
                    getErrorContents(response)));
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            tcs.setError(new UpLynkDataFetchException(t));
        }
    }

    class VideoFrameDataCallback extends RetryCallback<AssetInfo> {

        private TaskCompletionSource<AssetInfo> tcs;

        private VideoFrameDataCallback(TaskCompletionSource<AssetInfo> tcs) {
            this.tcs = tcs;
        }

        @Override
        public void handleResponse(Response<AssetInfo> response) {
            // Only final responses reach this point: a 503 or 504 arrives here as an error once
            // the three retries are used up.
            if (response.isSuccessful()) {
                tcs.setResult(response.body());
            } else {
                tcs.setError(
                    new UpLynkDataFetchException(
                        "Failed to fetch AssetInfo" + getErrorContents(response)
                    )
                );
            }
        }

        /**
         * Transport failures are not retried; only the HTTP status codes checked in RetryCallback
         * cause a retry.
         */
        @Override
        public void onFailure(Call<AssetInfo> call, Throwable t) {
            tcs.setError(new UpLynkDataFetchException(t));
        }
    }

    public void doQuickUrlHit(final String url) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        // The beacon URL is posted as given; AdHitCallback turns the status into the task's result
        // or error.
        endpoints.sendAdHit(url).enqueue(new AdHitCallback(tcs));

        tcs.getTask().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // The outcome of the hit is not reported to the caller.
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    private String buildUrlFrom(AdPingData adPingData) {
        // A positive seek length turns the ping into a seek event and adds the ft value. Example:
        // prefix P, session S, time 42 and no seek give
        // "P/session/ping/S.json?v=3&ev=start&pt=42", while a seek of 10 gives
        // "P/session/ping/S.json?v=3&ev=seek&pt=42&ft=10".
        final boolean isSeeking = adPingData.getTimeBeforeSeek() > 0;
        return adPingData.getPrefix()
            .concat("/session/ping/").concat(adPingData.getSessionId())
            .concat(".json?v=3&ev=").concat(isSeeking ? "seek" : "start")
            .concat("&pt=").concat(String.valueOf(adPingData.getTimeS()))
            .concat(isSeeking ? "&ft=" : "").concat(isSeeking ? String.valueOf(adPingData.getTimeBeforeSeek()) : "");
    }

    /**
     * Helper method for pulling contents out of any error responses from Retrofit for the purposes
     * of more detailed error messages
     * @param response Response object to error-check
     * @return String of original error code and text, or "OK"
     */
    static public String getErrorContents(Response response) {
        if (response.isSuccessful()) {
            return "OK";
        } else {
            ResponseBody errorBody = response.errorBody();
            String bodyContents;
            // Example: a 404 with message "Not Found" and body "gone" yields ":404:Not
            // Found:gone"; a missing body puts "no_error" in the last field, and a body that can't
            // be read puts "N/A" there.
            if (errorBody == null) {
                bodyContents = "no_error";
            } else {
                bodyContents = "N/A";
                try {
                    // string() reads and closes the body, so the error body can be read only once.
                    bodyContents = errorBody.string();
                } catch (IOException e) {
                    // keeps "N/A"
                }
            }
            return ":" + response.code() + ":" + response.message() + ":" + bodyContents;
        }
    }
}
