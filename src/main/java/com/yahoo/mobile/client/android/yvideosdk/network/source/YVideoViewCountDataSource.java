package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;

import h.g.c.i;

import video.sdk.config.VideoConfig;
import video.sdk.shared.player.core.config.locale.RegionUtils;

import java.util.List;

import u.b;
import u.d;
import u.d0;
import u.j_2;
import u.y;
import u.z;

/**
 * Fetches {@link YViewCountService.ViewCount} using {@link YViewCountService#getViewCount}.
 */
public class YVideoViewCountDataSource extends DataSource<Long> {

    /**
     * The device type, region and language are read once at construction and sent with every
     * request, so later config changes are not picked up.
     */
    public final YViewCountService viewCountService;
    public final String videoId;
    public final String devType;
    public final String region;
    public final String language;
    public b<YViewCountService.ViewCount> video;

    public YVideoViewCountDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    public YVideoViewCountDataSource(YVideoSdkComponent videoSdkComponent, String videoId) {
        this.videoId = videoId;
        VideoConfig yVideoConfig = videoSdkComponent.getYVideoSdkOptions();
        String apiUrl = videoSdkComponent.getFeatureManager().featureConfig.videoUrl();

        this.devType = yVideoConfig.devType;
        this.region = yVideoConfig.region;
        this.language = RegionUtils.getLanguage();

        // Builds the view count service on the shared HTTP client.
        z.b retrofitBuilder = new z.b();
        retrofitBuilder.a(apiUrl);
        u.f0.a.a converterFactory = u.f0.a.a.c(new i());
        List<j_2.a> converterFactories = retrofitBuilder.d;
        d0.b(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        retrofitBuilder.c(SapiOkHttp.getInstance().getClient());
        z retrofit = retrofitBuilder.b();
        this.viewCountService = retrofit.b(YViewCountService.class);
    }

    /**
     * Query view count data.
     */
    @Override
    public void start() {
        // Each call to start() issues a new request and replaces the stored call, so only the
        // latest one can be cancelled by stop().
        video = viewCountService.getViewCount(videoId, devType, region, language);
        video.g(new d<YViewCountService.ViewCount>() {
            @Override
            public void onResponse(b<YViewCountService.ViewCount> call, y<YViewCountService.ViewCount> response) {
                // A non-successful HTTP status is reported as an error without a value. This is a
                // single fetch and nothing is retried.
                if (!response.a()) {
                    onError(new RuntimeException("Unable to query server"));
                    return;
                }
                // The boxed count is unboxed into a long here, so a missing count in the body
                // throws rather than emitting null.
                long viewCount = response.b.getViewCount();
                onNext(viewCount);
            }

            @Override
            public void onFailure(b<YViewCountService.ViewCount> call, Throwable t) {
                onError(new RuntimeException(t));
            }
        });
    }

    /**
     * Kill any active network calls.
     */
    @Override
    public void stop() {
        // Safe before start(). Cancelling an already-finished call leaves its delivered value in
        // place.
        if (video != null) {
            video.cancel();
        }
    }

}
