/*
 * Timer whose timeout is the configured collection interval in milliseconds. When it expires, it
 * asks the BandwidthEstimator to close the current bandwidth sample, tagged "onTimer".
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;

public class BandwidthEstimationTimer extends AbstractTimer {

    private static String TAG = "BandwidthEstimationTimer";

    private final BandwidthEstimator bandwidthEstimator;
    private final int collectionIntervalMs;

    public BandwidthEstimationTimer(Handler handler, BandwidthEstimator bwe, int collectionIntervalMs) {
        super(handler);
        this.bandwidthEstimator = bwe;
        this.collectionIntervalMs = collectionIntervalMs;
    }

    public void start() {
        super.start();
    }

    public void cancel() {
        super.cancel();
    }

    @Override
    public long getTimeout() {
        return collectionIntervalMs;
    }

    @Override
    protected void onTimedOut() {
        // Runs on the timer's Handler thread. addSample is synchronized, which orders this call
        // with the transfer callbacks.
        bandwidthEstimator.addSample("onTimer");
    }
}
