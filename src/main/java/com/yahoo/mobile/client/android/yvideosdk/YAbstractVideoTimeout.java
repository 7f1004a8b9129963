/*
 * Runs a one-shot delayed callback on a Handler. start cancels any pending post, marks the timeout
 * as in progress and posts the runnable after the subclass's getTimeout milliseconds, and the
 * runnable then calls onTimedOut.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import app.runnable.SafeRunnable;
import video.player.config.FeatureManager;

public abstract class YAbstractVideoTimeout {
    public static String TAG = "YAbstractVideoTimeout";

    public Handler mHandler;
    public VideoController mToolbox;
    public boolean mVideoTimeoutRunnableHasBeenStarted;
    public FeatureManager mFeatureManager;
    /**
     * Kept in a field so that cancel can remove exactly this posted callback.
     */
    public SafeRunnable mSafeRunnable;

    public abstract long getTimeout();
    public abstract void onTimedOut();

    public YAbstractVideoTimeout(Handler handler, VideoController toolbox, FeatureManager featureManager) {
        mHandler = handler;
        mToolbox = toolbox;
        mFeatureManager = featureManager;
        mSafeRunnable = new SafeRunnable() {
            @Override
            public void safeRun() {
                onTimedOut();
            }
        };
    }

    /**
     * The base class clears the in-progress flag only here. A subclass's onTimedOut must clear it
     * itself when the callback fires.
     */
    public void cancel() {
        mVideoTimeoutRunnableHasBeenStarted = false;
        mHandler.removeCallbacks(mSafeRunnable);
    }

    public boolean inProgress() {
        return mVideoTimeoutRunnableHasBeenStarted;
    }

    public YAbstractVideoTimeout setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    /**
     * The argument must actually be a VideoController, or the cast throws ClassCastException.
     */
    public YAbstractVideoTimeout setToolbox(YVideoToolbox videoToolbox) {
        mToolbox = (VideoController) videoToolbox;
        return this;
    }

    public void start() {
        cancel();
        mVideoTimeoutRunnableHasBeenStarted = true;
        long duration = getTimeout();
        mHandler.postDelayed(mSafeRunnable, duration);
    }
}
