/*
 * Abstract background task that gets ad info for one media item while racing a timeout.
 * onPreExecute posts a runnable on the given handler, delayed by timeoutFactor times the util's ad
 * timeout. If the runnable fires first, it takes handleTimeout's result, cancels the task and
 * reports that result to the callback. If the task finishes first, onPostExecute removes the
 * runnable and reports the task's result. Subclasses supply the background work, using the
 * metadata that already carries this item's ids.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, VideoAdCallResponseContainer> {

    private static final String TAG = "AdInfoAsyncTask";

    public interface Callback {
        void onAdInfoReceived(@NonNull SapiMediaItem aItem, @Nullable VideoAdCallResponseContainer aAdInfo);
    }

    private static final int DEFAULT_AD_CALL_TIMEOUT_FACTOR = 1;
    protected int timeoutFactor = DEFAULT_AD_CALL_TIMEOUT_FACTOR;

    /**
     * Video Ad util
     */
    protected YVideoAdsUtil mVideoAdUtil;

    /**
     * Video Ad call metadata
     */
    protected VideoAdCallMetadata mVideoAdCallMetadata;

    /**
     * Clip id of the media item.
     */
    protected final String mClipId;

    protected boolean isLive;

    private SapiMediaItem mMediaItem;
    private Callback mCallback;
    private Handler mTimeoutHandler;

    private Runnable timeoutRunnable;

    public AdInfoAsyncTask(YVideoAdsUtil videoAdsUtil,
                           SapiMediaItem mediaItem,
                           Handler timeoutHandler,
                           Callback callback,
                           @NonNull VideoAdCallMetadata videoAdCallMetadata) {
        mVideoAdUtil = videoAdsUtil;
        mMediaItem = mediaItem;
        mTimeoutHandler = timeoutHandler;
        mCallback = callback;

        // Built from the passed metadata, and then this item's lms id and clip id are set on the
        // new object.
        mVideoAdCallMetadata = new VideoAdCallMetadata(videoAdCallMetadata);

        mVideoAdCallMetadata.setLmsId(mediaItem.getLmsId());
        mVideoAdCallMetadata.setClipId(mediaItem.getId());

        mClipId = mediaItem.getMediaItemIdentifier().getId();
        // isLive is true only when the item type is exactly "liveEvent"; calling equals on the
        // literal also handles a null type.
        isLive = "liveEvent".equals(mediaItem.getType());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // allow ad call attempt to be made within the timeout window of video ad util
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                VideoAdCallResponseContainer adInfoOnTimeout = handleTimeout();

                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
                // callback is not called a second time from there.
                cancel(true);

                if (mCallback != null) {
                    mCallback.onAdInfoReceived(mMediaItem, adInfoOnTimeout);
                }
            }
        };
        // Example: with timeoutFactor 1 and an ad timeout of 5000, the fallback fires 5000 ms
        // after the task starts unless it has been removed before then.
        mTimeoutHandler.postDelayed(timeoutRunnable, timeoutFactor * mVideoAdUtil.getAdTimeout());
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        mTimeoutHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onPostExecute(VideoAdCallResponseContainer videoAdCallResponseContainer) {
        super.onPostExecute(videoAdCallResponseContainer);

        // Removing the runnable first keeps a late timeout from reporting again after the real
        // result.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);

        if (mCallback != null) {
            mCallback.onAdInfoReceived(mMediaItem, videoAdCallResponseContainer);
        }
    }

    protected VideoAdCallResponseContainer handleTimeout() {
        // The timeout reports null unless a subclass overrides this method.
        return null;
    }

}
