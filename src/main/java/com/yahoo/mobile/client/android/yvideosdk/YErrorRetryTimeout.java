/*
 * Computes a retry delay after a playback error and, once it passes, reloads the video.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;
import android.os.SystemClock;

import video.player.config.FeatureManager;

public class YErrorRetryTimeout extends YAbstractVideoTimeout {
    public static final String TAG = "YErrorRetryTimeout";

    public YErrorRetryTimeout(Handler handler, VideoController toolbox, FeatureManager videoConfig) {
        super(handler, toolbox, videoConfig);
    }

    /**
     * ErrorUtils computes the delay from the last load start time, the retry counter, the current
     * elapsed-realtime clock and the configured base and maximum delays.
     */
    @Override
    public long getTimeout() {
        long retryDelay = ErrorUtils.calculateAutoRetryDelay(mToolbox.getLastVideoLoadStartTime(),
                mToolbox.getLoadVideoRetryCounter(),
                SystemClock.elapsedRealtime(),
                mFeatureManager.config.getAutoRetryBaseDelay(),
                mFeatureManager.config.getAutoRetryMaxDelay());

        return retryDelay;
    }

    /**
     * Clears the in-progress flag, which the base class does not do, marks the reload as a seek
     * from an error and clears the media item's source when one is present before reloading.
     */
    @Override
    public void onTimedOut() {
        mVideoTimeoutRunnableHasBeenStarted = false;
        mToolbox.setSeekToFromError(true);
        if(mToolbox.getVideoInfo() != null && mToolbox.getVideoInfo().getMediaItem() != null) mToolbox.getVideoInfo().getMediaItem().setSource(null);
        mToolbox.loadVideo();
    }
}
