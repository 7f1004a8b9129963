/*
 * Issues ad requests for a video container by delegating the pre-roll, mid-roll, live mid-roll and
 * cued live mid-roll calls to YVideoAdsUtil, together with the Handler injected under the name
 * "background". Except for getLiveMidRollVideoAdInfoInBackground, each request wraps the caller's
 * VideoWithAdsCallback in an AdInfoAsyncTask.Callback. That callback turns the
 * VideoAdCallResponseContainer into ads through MockAdsFactory and reports them through onSuccess.
 * getLiveMidRollVideoAdInfoInBackground instead passes the caller's own AdInfoAsyncTask.Callback
 * straight through. Every request method returns the AdInfoAsyncTask that YVideoAdsUtil hands
 * back, and the @VideoContainerScope annotation makes a component of that scope keep one instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.MockAdsFactory;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.ads.AdInfoAsyncTask;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;

import javax.inject.Inject;
import javax.inject.Named;

@VideoContainerScope
public class AdsService {
    private static final String TAG = "AdsService";

    private final YVideoAdsUtil mAdsUtil;

    /**
     * The same Handler is passed to every YVideoAdsUtil request call; the thread it posts to is
     * decided by whatever binds the "background" name.
     */
    private final Handler mBackgroundHandler;

    @Inject
    public AdsService(YVideoAdsUtil adsUtil, @Named("background") Handler backgroundHandler) {
        mAdsUtil = adsUtil;
        mBackgroundHandler = backgroundHandler;
    }

    /**
     * Only forwards placementContentType to YVideoAdsUtil.initAds; none of the request methods in
     * this class call it themselves.
     */
    public void initAds(final String placementContentType) {
        mAdsUtil.initAds(placementContentType);
    }

    public AdInfoAsyncTask getPreRollAd(@NonNull SapiMediaItem mediaItem,
                                        @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                        @NonNull final VideoWithAdsCallback callback) {

        // Adapts AdInfoAsyncTask.Callback to VideoWithAdsCallback: the media item given to
        // onAdInfoReceived is forwarded as is, and the response becomes pre-roll ads through
        // getMockPreRollAds.
        final AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(final SapiMediaItem mediaItem,
                                         final VideoAdCallResponseContainer adCallResponse) {
                callback.onSuccess(mediaItem, MockAdsFactory.getMockPreRollAds(adCallResponse));
            }
        };

        StringBuilder analyticsBuilder = new StringBuilder();
        analyticsBuilder.append("Making preRollAdCall with viewMetrics=");
        analyticsBuilder.append(YPlaybackTracker.getInstance().toString());

        // Returns the task that YVideoAdsUtil creates; the callback above runs when that task
        // delivers ad info.
        return mAdsUtil.getPreRollVideoAdInfoInBackground(adInfoCallback, mBackgroundHandler,
                mediaItem, videoAdCallMetadata);
    }

    /**
     * mediaItem must not be null, because its identifier is read below before the request is made,
     * and a null item there throws NullPointerException.
     */
    public AdInfoAsyncTask getMidRollAd(SapiMediaItem mediaItem,
                                   final Integer adPosition,
                                   @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                   @NonNull final VideoWithAdsCallback callback) {
        final AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(final SapiMediaItem mediaItem,
                                         final VideoAdCallResponseContainer adCallResponse) {
                // adPosition is captured by the callback, so getMockMidRollAds builds ads for the
                // same position that was sent with the request.
                callback.onSuccess(mediaItem, MockAdsFactory.getMockMidRollAds(adCallResponse, adPosition));
            }
        };

        StringBuilder analyticsBuilder = new StringBuilder();
        analyticsBuilder.append("Making midRollAdCall for: ");
        analyticsBuilder.append(mediaItem.getMediaItemIdentifier().getId());
        analyticsBuilder.append(" adPositon: ");
        analyticsBuilder.append(adPosition);

        // Argument order here puts the callback first and the handler second, unlike the best live
        // mid-roll call below.
        return mAdsUtil.getMidRollVideoAdInfoInBackground(
                adInfoCallback,
                mBackgroundHandler, mediaItem,
                adPosition,
                videoAdCallMetadata);
    }

    /**
     * podDuration is a boxed Long sent to getBestLiveMidRollVideoAdInfoInBackground; the response
     * is turned into ads with getMockLiveMidRollAds, the same conversion cueLiveMidRollVideoAd
     * uses.
     */
    public AdInfoAsyncTask getBestLiveMidRollAd(@NonNull SapiMediaItem mediaItem,
                                      @NonNull final Long podDuration,
                                      @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                      @NonNull final VideoWithAdsCallback callback) {
        final AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(final SapiMediaItem mediaItem,
                                         final VideoAdCallResponseContainer adCallResponse) {
                callback.onSuccess(mediaItem, MockAdsFactory.getMockLiveMidRollAds(adCallResponse));
            }
        };

        StringBuilder analyticsBuilder = new StringBuilder();
        analyticsBuilder.append("Making Live midRollAdCall for: ");
        analyticsBuilder.append(mediaItem.getMediaItemIdentifier().getId());
        analyticsBuilder.append(" podDuration: ");
        analyticsBuilder.append(podDuration);

        // For this call YVideoAdsUtil takes the handler first and the callback last.
        return mAdsUtil.getBestLiveMidRollVideoAdInfoInBackground(
                mBackgroundHandler, mediaItem,
                podDuration,
                videoAdCallMetadata,
                adInfoCallback);
    }

    /**
     * Unlike the other request methods, the caller supplies the AdInfoAsyncTask.Callback itself,
     * so the response reaches it without MockAdsFactory conversion and no VideoWithAdsCallback is
     * involved.
     */
    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(@NonNull final AdInfoAsyncTask.Callback adInfoAsyncTaskCallback,
                                                                   @NonNull SapiMediaItem mediaItem,
                                                                   @NonNull VideoAdCallMetadata videoAdCallMetadata) {
        return mAdsUtil.getLiveMidRollVideoAdInfoInBackground(adInfoAsyncTaskCallback,
                mBackgroundHandler, mediaItem,
                videoAdCallMetadata);
    }

    /**
     * cueId, cueTag and cueTimeout go straight to cueLiveMidRollVideoAdInfoBackground along with
     * podDuration; this method reads none of them itself.
     */
    public AdInfoAsyncTask cueLiveMidRollVideoAd(@NonNull SapiMediaItem mediaItem,
                                                   @NonNull final VideoWithAdsCallback callback,
                                                   @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                                   @NonNull String cueId,
                                                 @NonNull int podDuration,
                                                   @NonNull String cueTag,
                                                   @NonNull int cueTimeout) {

        final AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(final SapiMediaItem mediaItem,
                                         final VideoAdCallResponseContainer adCallResponse) {
                callback.onSuccess(mediaItem,MockAdsFactory.getMockLiveMidRollAds(adCallResponse));
            }
        };

        StringBuilder analyticsBuilder = new StringBuilder();
        analyticsBuilder.append("Making Live cueLiveMidRollVideoAd call for: ");
        analyticsBuilder.append(mediaItem.getMediaItemIdentifier().getId());
        analyticsBuilder.append(" podDuration: ");
        analyticsBuilder.append(podDuration);

        return mAdsUtil.cueLiveMidRollVideoAdInfoBackground(mediaItem,
                mBackgroundHandler,
                adInfoCallback,
                videoAdCallMetadata,
                cueId, podDuration,
                cueTag, cueTimeout);
    }
}
