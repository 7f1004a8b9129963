/*
 * Decides whether ads may be requested for a video and starts the matching ad request through
 * AdsService, keeping each request's task so it can be cancelled later. Every public request
 * method first cancels the previous task of its own kind and then stores the new one, so at most
 * one task per kind is tracked at a time. checkForAds gates the pre-roll request on isAdEnabled
 * and, for live items, also starts a live mid-roll request; the other mid-roll methods call
 * AdsService without that gate. destroy cancels the pre-roll, mid-roll, live mid-roll and best
 * live mid-roll tasks.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

import javax.inject.Inject;
import javax.inject.Named;

@VideoContainerScope
public class YAdsDelegate implements AdsDelegate {

    private final FeatureManager featureManager;

    /**
     * Latest pre-roll request, replaced on each checkForAds call with ads enabled and cancelled by
     * destroy.
     */
    private AdInfoAsyncTask preRollAdTask;

    private AdInfoAsyncTask midRollAdTask;

    private AdInfoAsyncTask liveMidRollAdTask;

    private AdInfoAsyncTask bestLiveMidRollAdTask;

    /**
     * Latest cue-point request, cancelled before each new cue request replaces it.
     */
    private AdInfoAsyncTask cueLiveMidRollVideoAdTask;

    private final AdsService adsService;

    /**
     * Injected under the name yvapid; isAdEnabled turns every ad request off when it equals -456.
     */
    private final int yvapid;

    @Inject
    public YAdsDelegate(FeatureManager featureManager, AdsService adsService, @Named("yvapid") int yvapid) {
        this.featureManager = featureManager;
        this.adsService = adsService;
        this.yvapid = yvapid;
    }

    /**
     * Method to initialize ad Calls with the init metadata
     */
    @Override
    public void initAds(SapiMediaItem videoitem, @NonNull VideoAdCallMetadata adCallMetadata) {
        // Initialisation is skipped for experiences where isAdEnabled is false, so no mvid JSON
        // reaches AdsService for them.
        if (isAdEnabled(adCallMetadata.getExperienceName())) {
            adsService.initAds(videoitem.getMvidJsonString());
        }
    }

    /**
     * Checks for pre-roll ads and, for live events, live mid-roll ads
     */
    @Override
    public void checkForAds(SapiMediaItem videoitem,
                            @NonNull VideoAdCallMetadata adCallMetadata,
                            VideoWithAdsCallback callback) {
        boolean isAdEnabled = isAdEnabled(adCallMetadata.getExperienceName());
        if (isAdEnabled) {
            // The old task is cancelled before its reference is overwritten, since afterwards it
            // could no longer be reached to cancel.
            cancelPreRollAdTask();
            preRollAdTask = adsService.getPreRollAd(videoitem, adCallMetadata, callback);
        } else {
            // With ads off the callback is answered at once with a null second argument, so the
            // caller is not left waiting for an ad response.
            callback.onSuccess(videoitem, null);
        }

        // Runs independently of the pre-roll branch; a qualifying live event also gets a
        // background live mid-roll lookup, which is given null as its first argument.
        if (checkIfLiveAd(videoitem, adCallMetadata.getExperienceName())) {
            cancelLiveMidRollAdTask();
            liveMidRollAdTask = adsService.getLiveMidRollVideoAdInfoInBackground(null, videoitem, adCallMetadata);
        }
    }

    @Override
    public void getMidRollAd(SapiMediaItem videoItem, int currentPosition,
                             @NonNull VideoAdCallMetadata adCallMetadata,
                             VideoWithAdsCallback callback) {
        // Unlike checkForAds, no isAdEnabled check is made before this request.
        cancelMidRollAdTask();
        midRollAdTask = adsService.getMidRollAd(videoItem, currentPosition, adCallMetadata, callback);
    }

    @Override
    public void getBestLiveMidRollAd(SapiMediaItem videoItem, Long currentPosition,
                                     @NonNull VideoAdCallMetadata adCallMetadata,
                                     VideoWithAdsCallback callback) {
        cancelBestLiveMidRollAdTask();
        bestLiveMidRollAdTask = adsService.getBestLiveMidRollAd(videoItem, currentPosition, adCallMetadata, callback);
    }

    @Override
    public void cueLiveMidRollVideoAd(SapiMediaItem videoItem,
                                      VideoWithAdsCallback callback,
                                      @NonNull VideoAdCallMetadata adCallMetadata,
                                      String cuePointId,
                                      int scte35Event,
                                      String cueName,
                                      int cueDuration) {
        cancelCueLiveMidRollVideoAdTask();
        cueLiveMidRollVideoAdTask = adsService.cueLiveMidRollVideoAd(videoItem, callback, adCallMetadata, cuePointId, scte35Event, cueName, cueDuration);
    }

    /**
     * Example: "feed-content" or "vertical-video" gives false; "lightbox" gives the value of
     * isAdEnabledLightBox(); any other name, including null, gives true. Each result is then
     * forced to false when yvapid is -456. equals is called on the literals, so a null name cannot
     * throw.
     */
    private boolean isAdEnabled(String experienceName) {
        boolean isEnabled = true;

        if ("feed-content".equals(experienceName) || "vertical-video".equals(experienceName)) {
            isEnabled = false;
        }
        if ("lightbox".equals(experienceName)) {
            isEnabled = isEnabled && featureManager.isAdEnabledLightBox();
        }
        if ("smarttop".equals(experienceName)) {
            isEnabled = isEnabled && featureManager.isAdEnabledSmartTop();
        }
        return isEnabled && yvapid != -456;
    }

    /**
     * True only for an ads-enabled experience whose item type is "liveEvent" and whose
     * getMidrollAdoptDur() is above zero; a duration of 0 means no live mid-roll lookup is
     * started.
     */
    private boolean checkIfLiveAd(SapiMediaItem videoItem, String experienceName) {
        return (isAdEnabled(experienceName))
                && "liveEvent".equals(videoItem.getType()) && videoItem.getMidrollAdoptDur() > 0;
    }

    @Override
    public void destroy() {
        cancelPreRollAdTask();
        cancelMidRollAdTask();
        cancelLiveMidRollAdTask();
        cancelBestLiveMidRollAdTask();
    }

    /**
     * Each cancel helper does nothing while its task is still null, that is, before the first
     * request of that kind.
     */
    private void cancelPreRollAdTask() {
        if (preRollAdTask != null) {
            preRollAdTask.cancel(true);
        }
    }

    private void cancelMidRollAdTask() {
        if (midRollAdTask != null) {
            midRollAdTask.cancel(true);
        }
    }

    private void cancelLiveMidRollAdTask() {
        if (liveMidRollAdTask != null) {
            liveMidRollAdTask.cancel(true);
        }
    }

    private void cancelBestLiveMidRollAdTask() {
        if (bestLiveMidRollAdTask != null) {
            bestLiveMidRollAdTask.cancel(true);
        }
    }

    private void cancelCueLiveMidRollVideoAdTask() {
        if (cueLiveMidRollVideoAdTask != null) {
            cueLiveMidRollVideoAdTask.cancel(true);
        }
    }
}
