/*
 * Starts each kind of ad lookup as an AdInfoAsyncTask on the injected VideoSdkThreadPool and hands
 * the task back so callers can keep and cancel it. Every task receives this instance as its first
 * constructor argument. Timeout and bitrate limits come from FeatureManager, with
 * ConnectionManager's Wi-Fi check choosing between the Wi-Fi and non-Wi-Fi values. The static
 * getAdSlug turns a response container's ad position into label text.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdBootStrapMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class YVideoAdsUtil {
    private final VideoSdkThreadPool videoSdkThreadPool;
    private final FeatureManager featureManager;
    private final ConnectionManager mConnectionManager;


    @Inject
    public YVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool, FeatureManager featureManager,
                         ConnectionManager connectionManager) {
        this.videoSdkThreadPool = videoSdkThreadPool;
        this.featureManager = featureManager;
        mConnectionManager = connectionManager;
    }

    /**
     * Passes the mvid JSON straight to the static VideoAdsSDK.initAds; nothing is stored here.
     */
    public void initAds(String mvidJsonString) {
        VideoAdsSDK.initAds(mvidJsonString);
    }


    public AdInfoAsyncTask getPreRollVideoAdInfoInBackground(
            AdInfoAsyncTask.Callback callback, Handler handler,
            SapiMediaItem videoItem, VideoAdCallMetadata adCallMetadata) {
        // The task is returned after submission so the caller can cancel it later.
        PreRollVideoAdInfoAsyncTask videoAdInfoAsyncTask = new PreRollVideoAdInfoAsyncTask(this, videoItem,
                handler, callback, adCallMetadata);
        videoSdkThreadPool.executeAsyncTask(videoAdInfoAsyncTask);
        return videoAdInfoAsyncTask;

    }

    public AdInfoAsyncTask getMidRollVideoAdInfoInBackground(
            AdInfoAsyncTask.Callback callback, Handler handler,
            SapiMediaItem videoItem, Integer currentPosition, VideoAdCallMetadata adCallMetadata) {
        // Same pattern as pre-roll, with the playback position handed to the task.
        MidRollVideoAdInfoAsyncTask videoAdInfoAsyncTask = new MidRollVideoAdInfoAsyncTask(this, videoItem,
                handler, currentPosition, callback, adCallMetadata);
        videoSdkThreadPool.executeAsyncTask(videoAdInfoAsyncTask);
        return videoAdInfoAsyncTask;
    }

    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(
            AdInfoAsyncTask.Callback callback,
            Handler handler,
            SapiMediaItem videoItem,
            VideoAdCallMetadata adCallMetadata) {
        LiveMidRollVideoAdInfoAsyncTask videoAdInfoAsyncTask = new LiveMidRollVideoAdInfoAsyncTask(this, videoItem,
                handler, callback, adCallMetadata);
        videoSdkThreadPool.executeAsyncTask(videoAdInfoAsyncTask);
        return videoAdInfoAsyncTask;
    }

    /**
     * The callback comes last here, while the other start methods take it earlier, so argument
     * order differs per method.
     */
    public AdInfoAsyncTask getBestLiveMidRollVideoAdInfoInBackground(Handler handler,
                                                                     SapiMediaItem videoItem, Long currentPosition,
                                                                     VideoAdCallMetadata adCallMetadata,
                                                                     AdInfoAsyncTask.Callback callback) {
        LiveMidRollBestCombinationVideoAdInfoAsyncTask videoAdInfoAsyncTask = new LiveMidRollBestCombinationVideoAdInfoAsyncTask(
                this, videoItem, handler, currentPosition, callback, adCallMetadata);
        videoSdkThreadPool.executeAsyncTask(videoAdInfoAsyncTask);
        return videoAdInfoAsyncTask;
    }

    public AdInfoAsyncTask cueLiveMidRollVideoAdInfoBackground(SapiMediaItem videoItem, Handler handler, AdInfoAsyncTask.Callback callback, @NonNull VideoAdCallMetadata adCallMetadata, String cuePointId, int scte35Event, String cueName, int cueDuration) {
        // The cue point's id, SCTE-35 event value, name and duration are passed through to the
        // task unchanged.
        CueLiveMidRollVideoAdInfoAsyncTask videoAdInfoAsyncTask = new CueLiveMidRollVideoAdInfoAsyncTask(
                this, videoItem, handler, callback, adCallMetadata, cuePointId, scte35Event, cueName, cueDuration);
        videoSdkThreadPool.executeAsyncTask(videoAdInfoAsyncTask);
        return videoAdInfoAsyncTask;
    }

    /**
     * Method to get the VideoAdBootStrapMetadata holding the application context
     */
    public VideoAdBootStrapMetadata createVideoAdBootStrapMetadataFromInitData(final Context context) {
        VideoAdBootStrapMetadata bootStrapMetadata = new VideoAdBootStrapMetadata();
        // Only the application context is stored, so a shorter-lived context such as an Activity
        // is not referenced by the metadata.
        bootStrapMetadata.setContext(context.getApplicationContext());
        return bootStrapMetadata;
    }

    /**
     * Boolean to check if the response url has a valid ad url
     *
     * @return boolean
     */
    public boolean adCallResponseHasValidStreamingURL(
            VideoAdCallResponse videoAdCallReponse) {
        // False for a null response, a null URL, or a URL whose string form is empty; the checks
        // run in that order so getAdUrl is only called on a non-null response.
        return (videoAdCallReponse != null
                && videoAdCallReponse.getAdUrl() != null
                && !TextUtils.isEmpty(videoAdCallReponse.getAdUrl().toString()));
    }

    /**
     * Method to get the timeout for ads, depending on whether wifi is connected
     */
    public long getAdTimeout() {
        // Connectivity is checked on each call, so the timeout follows the current network rather
        // than the one present when this util was created.
        return mConnectionManager.hasWifiConnectivity() ? featureManager.getAdWifiTimeout() :
                featureManager.getAdCellTimeout();
    }

    public int getMaxBitrateKbpsForAds() {
        // Same Wi-Fi test as getAdTimeout; any non-Wi-Fi connection gets the metered-network
        // limit.
        return mConnectionManager.hasWifiConnectivity() ?
                featureManager.getWifiMaxBitrateKbpsForAds() : featureManager.getMeteredNetworkMaxBitrateKbpsForAds();
    }

    public static String getAdSlug(Context context, VideoAdCallResponseContainer videoAdCallResponseContainer) {
        // A null container yields null rather than a label.
        if (videoAdCallResponseContainer == null) {
            return null;
        }
        // Example: with getCurrentAdIndex() 0 and getAdCount() 3 the multiple-ad string is
        // formatted with 1 and 3, so the shown index is one-based. Any count other than 1,
        // including 0, takes the formatted branch.
        if (videoAdCallResponseContainer.getAdCount() == 1) {
            return context.getString(R.string.yahoo_videosdk_acc_ad_slug);
        } else {
            return String.format(context.getString(R.string.yahoo_videosdk_acc_ad_slug_multiple), videoAdCallResponseContainer.getCurrentAdIndex() + 1, videoAdCallResponseContainer.getAdCount());
        }
    }
}
