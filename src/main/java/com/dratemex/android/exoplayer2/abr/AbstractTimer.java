/*
 * One-shot delayed callback on a Handler: start posts a runnable that calls the subclass's
 * onTimedOut after getTimeout() milliseconds, and cancel removes that runnable.
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;

public abstract class AbstractTimer {

    @VisibleForTesting
    Runnable mRunnable;
    private boolean mVideoTimerRunnableHasBeenStarted;
    private Handler mHandler;

    public AbstractTimer(Handler handler) {
        mHandler = handler;

        mRunnable = new Runnable() {
            @Override
            public void run() {
                onTimedOut();
            }
        };
    }

    AbstractTimer setHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    public void start() {
        // Cancelling first leaves at most one pending callback, so calling start again restarts
        // the delay instead of queueing a second timeout.
        this.cancel();
        mVideoTimerRunnableHasBeenStarted = true;

        mHandler.postDelayed(mRunnable, getTimeout());
    }

    public void cancel() {
        mVideoTimerRunnableHasBeenStarted = false;
        mHandler.removeCallbacks(mRunnable);
    }

    public boolean inProgress() {
        return mVideoTimerRunnableHasBeenStarted;
    }

    public abstract long getTimeout();

    protected abstract void onTimedOut();
}
