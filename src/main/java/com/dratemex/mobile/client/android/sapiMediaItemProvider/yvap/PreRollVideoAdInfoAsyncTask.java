/*
 * Builds a one-item preroll ad break for a media item, using the background thread and timeout of
 * the base task. tryDoInBackground first filters by experience name through isAdSupported, then
 * sets up the video ads SDK from the item's mvid JSON, gives it the shared HTTP client, fills the
 * call metadata and asks the SDK for a preroll ad. Only an ad object of type "ad" becomes a
 * SapiBreak; every other path returns null, which the base task hands to its callback. The fetched
 * ad object is kept either way, so getAdObject can expose it afterwards.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.Arrays;
import java.util.HashMap;

public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    private static final String TAG = PreRollVideoAdInfoAsyncTask.class.getSimpleName();
    /**
     * Set on the background thread by tryDoInBackground; stays null when the item is not supported
     * or has no mvid JSON.
     */
    private AdObject adObject;

    public PreRollVideoAdInfoAsyncTask(@NonNull SapiMediaItem mediaItem, @NonNull Callback callback) {
        // The shared handler from the config is where the base task posts its timeout.
        super(mediaItem, SapiMediaItemProviderConfig.getInstance().getHandler(), callback);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected SapiBreak tryDoInBackground(Object... objects) {
        if (isAdSupported(mMediaItem)) {
            String mvidResult = mMediaItem.getMvidJsonString();

            // A null or empty mvid JSON ends the request before any SDK call and yields a null
            // break.
            if (TextUtils.isEmpty(mvidResult)) {
                return null;
            }

            // The SDK is set up with this item's JSON before getInstance, getConfig and
            // getPrerollAd are used below.
            VideoAdsSDK.initAds(mvidResult);

            //Set the okhttp client being used into VideoAdsSDK
            VideoAdsSDK.getInstance().setOkHttpClient(client);

            // Site, region and the fallback space id are read from the SDK config, so this must
            // follow initAds.
            VideoAdCallMetadata metadata = getVideoAdCallMetaData(mMediaItem);
            metadata.setLmsId(mMediaItem.getLmsId());
            metadata.setClipId(mMediaItem.getMediaItemIdentifier().getId());
            metadata.setQueryParamForImpressionPixel(getSapiConfig().getFeatureManager().getQueryParamForImpressionPixel());
            metadata.setImpressionPixelHostUrl(getSapiConfig().getFeatureManager().getImpressionPixelHostUrl());

            // Times the blocking preroll call; the gap is stored on the ad object as latency only
            // when an ad comes back.
            final long startTime = System.currentTimeMillis();
            adObject =
                    VideoAdsSDK.getPrerollAd(metadata);
            final long endTime =  System.currentTimeMillis();

            // Results such as no-ad or error types return null here but are still held in adObject
            // for later reporting.
            if ("ad".equals(adObject.getType())) {
                // Only the first media file is used, and its link serves as both the stream URL
                // and the break item id.
                SapiSource source = SapiSource.builder()
                        .streamingUrl(SapiSource.getValidStreamingUrl(adObject.getMediaFiles().get(0).getLink()))
                        .contentType("mp4")
                        .build();
                // The ad plays chromeless, with seeking off and a skip offset of 0.
                SapiInteractionConfig config = SapiInteractionConfig.builder().adChoiceUrl(adObject.getAdChoiceUrl())
                        .adChoiceIcon(adObject.getAdChoiceIcon()).allowSeek(false).allowSkipOffset(0).chromeLess(true)
                        .clickUrl(adObject.getClickThroughUrl())
                        .build();
                SapiBreakItem adItem = SapiBreakItem.builder().id(adObject.getMediaFiles().get(0).getLink())
                        .duration(adObject.getDuration())
                        .type("ad")
                        .source(source)
                        .config(config).customInfo(new HashMap<String, Object>())
                        .build();

                // A single active break at start time 0 that holds just the one ad item.
                SapiBreak preRollAdBreak = SapiBreak.builder().active(true)
                        .customInfo(new HashMap<String, Object>())
                        .startTime(0)
                        .breakItems(Arrays.asList(adItem))
                        .breakType("preroll")
                        .backToLiveDuration(0)
                        .build();
                // For example, a start of 1000 ms and an end of 1350 ms store a latency of 350 ms.
                adObject.setLatency(endTime - startTime);

                return preRollAdBreak;
            }
        }
        return null;
    }

    private VideoAdCallMetadata getVideoAdCallMetaData(SapiMediaItem mediaItem) {
        // The item's space id wins; when it is null or empty, the application space id from the
        // SDK config is used.
        return new VideoAdCallMetadata(mediaItem.getExperienceName(), mediaItem.getExperienceType(),
                VideoAdsSDK.getConfig().getSite(), VideoAdsSDK.getConfig().getRegion(),
                TextUtils.isEmpty(mediaItem.getSpaceId()) ? VideoAdsSDK.getConfig().getApplicationSpaceId() : mediaItem.getSpaceId());
    }

    private boolean isAdSupported(SapiMediaItem mediaItem) {
        boolean supported = !("feed-content".equals(mediaItem.getExperienceName()) || "vertical-video".equals(mediaItem.getExperienceName()));
        // "feed-content" and "vertical-video" are always rejected; "lightbox" and "smarttop"
        // depend on their feature flags; any other name passes unless it is "utility" or null. So
        // "lightbox" with its flag off gives false, and a null name gives false because of the
        // null check.
        return "lightbox".equals(mediaItem.getExperienceName()) ? supported && getSapiConfig().getFeatureManager().isAdEnabledLightBox() : ("smarttop".equals(mediaItem.getExperienceName()) ? supported && getSapiConfig().getFeatureManager().isAdEnabledSmartTop() : !"utility".equals(mediaItem.getExperienceName()) && mediaItem.getExperienceName() != null && supported);
    }

    private SapiMediaItemProviderConfig getSapiConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    /**
     * Null until a request reaches the SDK call; the delegate reads it from its callback.
     */
    public AdObject getAdObject(){
        return adObject;
    }
}
