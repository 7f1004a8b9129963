/*
 * Measures download bandwidth by listening to data transfers and feeding timed samples into a
 * BandwidthSampleHolder, which keeps the weighted rates this class reports as a BandwidthMeter.
 * The first of any overlapping transfers opens a sample window and starts the timer, and
 * onBytesTransferred adds up bytes. addSample closes a window when a transfer ends or when the
 * timer fires. The methods that touch sample state are synchronized, so timer and transfer
 * callbacks take turns on it.
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

public class BandwidthEstimator implements BandwidthMeter, TransferListener {
    private static final String TAG = "BandwidthEstimator";

    private final BandwidthSampleHolder sampleHolder;
    private final EventListener eventListener;
    private final Handler eventHandler;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so timer
     * callbacks run on that thread.
     */
    private Handler timerHandler = new Handler();
    private final BandwidthEstimationTimer estimationTimer;

    private long sampleElapsedTimeMs;
    private long sampleBytesTransferred;
    private long sampleStartTimeMs;
    private int activeTransferCount;

    private float averageBandwidthBps;
    private float instantaneousBandwidthBps;
    private long totalElapsedTimeMs;
    private long totalBytesTransferred;

    public BandwidthEstimator(Handler eventHandler, EventListener eventListener, int bandwidthCollectionInterval,
                              float bandwidthFactor, int sampleQueueLength, int instanceQueueLength) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;

        this.sampleHolder = new BandwidthSampleHolder(bandwidthFactor, sampleQueueLength, instanceQueueLength);
        this.averageBandwidthBps = AbrRule.NO_ESTIMATE;
        this.instantaneousBandwidthBps = AbrRule.NO_ESTIMATE;

        this.estimationTimer = new BandwidthEstimationTimer(timerHandler, this, bandwidthCollectionInterval);
    }

    @Deprecated
    @Override
    public synchronized long getBitrateEstimate() {
        return (long) averageBandwidthBps;
    }

    public synchronized float getBandwidth() {
        return averageBandwidthBps;
    }

    public synchronized float getInstantaneousBandwidth() {
        return instantaneousBandwidthBps;
    }

    public synchronized void addSample(String reason) {
        // Update stats.
        long nowMs = SystemClock.elapsedRealtime();
        // Elapsed time of the open window. For example, a start at 10,000 ms and a current time of
        // 10,500 ms give a 500 ms sample.
        sampleElapsedTimeMs = nowMs - sampleStartTimeMs;
        totalElapsedTimeMs += sampleElapsedTimeMs;
        totalBytesTransferred += sampleBytesTransferred;

        // Skip samples without elapsed time or transferred bytes.
        if (sampleElapsedTimeMs == 0 || sampleBytesTransferred == 0) {
            // A skipped sample leaves the start time and byte count as they are, so the next call
            // measures from the same start.
            return;
        }

        // Add the sample
        sampleHolder.addSample(reason, sampleElapsedTimeMs, sampleBytesTransferred);

        // Update average and instantaneous bandwidth
        averageBandwidthBps = sampleHolder.getAverageBandwidth();
        // If the holder rejected the sample, for example a window of 10 ms or less, both rates
        // keep their previous values. The counters below are still reset and the listener is still
        // notified.
        instantaneousBandwidthBps = sampleHolder.getInstantaneousBandwidth();

        // Notify BW sample
        notifyBandwidthSample((int) sampleElapsedTimeMs, totalBytesTransferred, (long) averageBandwidthBps);

        // Reset the sample holders.
        sampleStartTimeMs = SystemClock.elapsedRealtime();
        sampleElapsedTimeMs = 0;
        sampleBytesTransferred = 0;
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // The sample start and the timer are shared by all overlapping transfers.
        if (activeTransferCount == 0) {
            // Only the first of several overlapping transfers resets the window and starts the
            // timer; later transfers join the window already open.
            sampleStartTimeMs = SystemClock.elapsedRealtime();
            estimationTimer.start();
        }
        activeTransferCount++;
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (sampleStartTimeMs >= 0L) {
            sampleBytesTransferred += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Each finished transfer closes the current window even if other transfers are still open;
        // those continue into a fresh window.
        addSample("onTransferEnd");
        activeTransferCount--;
        if (activeTransferCount == 0) {
            estimationTimer.cancel();
        }
    }

    private void notifyBandwidthSample(final int elapsedMs, final long bytes, final long bitrate) {
        if (eventHandler != null && eventListener != null) {
            // The listener is called through eventHandler, outside this object's lock, with the
            // values captured here. The byte count passed is the running total, not this sample's
            // bytes.
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
                }
            });
        }
    }

    // nothing to do
    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
    }

    // nothing to do
    @Override
    public void removeEventListener(EventListener eventListener) {
    }

    // nothing to do
    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        return this;
    }
}
