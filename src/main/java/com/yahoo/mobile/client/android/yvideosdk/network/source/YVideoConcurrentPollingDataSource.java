package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;

import app.runnable.MainThread;
import app.runnable.SafeRunnable;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Polls the concurrent viewer count of a video, querying again after each successful response.
 */
public class YVideoConcurrentPollingDataSource extends DataSource<Long> {
    /**
     * Delay in milliseconds between a successful response and the next query, so one poll every 15
     * seconds.
     */
    public static final long REQUERY_DELAY = 15000L;

    public final YViewCountService viewCountService;
    public final SafeRunnable queryConcurrentViewers;
    public Call<YViewCountService.ViewerCounts> concurrentViewers;

    public YVideoConcurrentPollingDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    /**
     * Each instance builds its own service, and the poll task it creates is bound to the given
     * video id for its lifetime.
     */
    public YVideoConcurrentPollingDataSource(YVideoSdkComponent videoSdkComponent, final String videoId) {
        String apiUrl = videoSdkComponent.getFeatureManager().config.getApiBaseUrl();
        // Builds the view count service on the shared HTTP client.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(apiUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        retrofitBuilder.client(SapiOkHttp.getInstance().getClient());
        Retrofit retrofit = retrofitBuilder.build();
        this.viewCountService = retrofit.create(YViewCountService.class);

        this.queryConcurrentViewers = new SafeRunnable() {
            @Override
            public void safeRun() {
                // Cancels any in-flight call and any pending repost before starting a new one, so
                // only one poll is ever active or queued.
                stop();
                concurrentViewers = viewCountService.getConcurrentViewers(videoId);
                concurrentViewers.enqueue(new Callback<YViewCountService.ViewerCounts>() {
                    @Override
                    public void onResponse(Call<YViewCountService.ViewerCounts> call, Response<YViewCountService.ViewerCounts> response) {
                        // A non-successful HTTP status ends polling. onError is reported and no
                        // further query is scheduled.
                        if (!response.isSuccessful()) {
                            onError(new RuntimeException("Unable to query server for: " + videoId));
                            return;
                        }
                        Long concurrentViewers = response.body().getViewerCount();
                        onNext(concurrentViewers);
                        // Reschedules only after a value has been delivered, so polling continues
                        // only while responses succeed.
                        queryViewCount(REQUERY_DELAY);
                    }

                    @Override
                    public void onFailure(Call<YViewCountService.ViewerCounts> call, Throwable t) {
                        // Transport failures also stop the polling loop, since nothing is
                        // rescheduled here.
                        onError(new RuntimeException(t));
                    }
                });
            }
        };
    }

    /**
     * Kick off query for concurrent viewers immediately.
     */
    @Override
    public void start() {
        queryViewCount(0L);
    }

    /**
     * Kick off query for concurrent viewers at some future point in time.
     */
    private void queryViewCount(long postDelayMs) {
        // Runs on the main thread, so the poll task and its rescheduling share the same thread
        // with stop().
        MainThread.postDelayed(queryConcurrentViewers, postDelayMs);
    }

    /**
     * Stop any active network call and kill querying mechanism.
     */
    @Override
    public void stop() {
        // Before the first query runs the call is null, but a task already posted by start() is
        // still removed here.
        if (concurrentViewers != null) {
            concurrentViewers.cancel();
        }
        MainThread.mainHandler.removeCallbacks(queryConcurrentViewers);
    }
}
