/*
 * Fetches a single view count for one video and reports it through the DataSource callbacks. The
 * constructor reads the device type and region from the SDK options, the language tag from the
 * locale and the base URL from the feature config. It then builds a Retrofit service over the
 * shared OkHttp client with a Gson converter. start() enqueues one request: a successful response
 * delivers the count through onNext, and an unsuccessful status or a transport failure goes to
 * onError. Unlike the polling source, nothing is re-queued, so each start() yields at most one
 * value.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;

import com.google.gson.Gson;

import video.sdk.config.VideoConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches {@link YViewCountService.ViewCount} using {@link YViewCountService#getViewCount}.
 */
public class YVideoViewCountDataSource extends DataSource<Long> {

    public final YViewCountService viewCountService;
    public final String videoId;
    public final String devType;
    public final String region;
    public final String language;
    /**
     * Holds the latest call so stop() can cancel it; it is null until start() runs, and each
     * start() replaces it.
     */
    public Call<YViewCountService.ViewCount> video;

    public YVideoViewCountDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    /**
     * Every request parameter is captured once here, so later changes to the SDK options or the
     * locale do not reach requests made by this instance.
     */
    public YVideoViewCountDataSource(YVideoSdkComponent videoSdkComponent, String videoId) {
        this.videoId = videoId;
        VideoConfig yVideoConfig = videoSdkComponent.getYVideoSdkOptions();
        String apiUrl = videoSdkComponent.getFeatureManager().config.getApiBaseUrl();

        this.devType = yVideoConfig.devType;
        this.region = yVideoConfig.region;
        this.language = LocaleUtil.getLanguageTag();

        // Builds the view count service on the shared HTTP client.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(apiUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        retrofitBuilder.client(SapiOkHttp.getInstance().getClient());
        Retrofit retrofit = retrofitBuilder.build();
        this.viewCountService = retrofit.create(YViewCountService.class);
    }

    /**
     * Query view count data.
     */
    @Override
    public void start() {
        // The four values captured in the constructor are passed to getViewCount in this order on
        // every start().
        video = viewCountService.getViewCount(videoId, devType, region, language);
        video.enqueue(new Callback<YViewCountService.ViewCount>() {
            @Override
            public void onResponse(Call<YViewCountService.ViewCount> call, Response<YViewCountService.ViewCount> response) {
                // A non-2xx HTTP response still arrives in onResponse rather than onFailure, so it
                // is turned into an error here and onNext is skipped.
                if (!response.isSuccessful()) {
                    onError(new RuntimeException("Unable to query server"));
                    return;
                }
                long viewCount = response.body().getViewCount();
                onNext(viewCount);
            }

            @Override
            public void onFailure(Call<YViewCountService.ViewCount> call, Throwable t) {
                // onFailure receives network errors and cancellation, and the cause is wrapped so
                // subscribers always get a RuntimeException.
                onError(new RuntimeException(t));
            }
        });
    }

    /**
     * Kill any active network calls.
     */
    @Override
    public void stop() {
        // The guard covers stop() being called before start(), when no call exists yet.
        if (video != null) {
            video.cancel();
        }
    }

}
