/*
 * Keeps recent bandwidth samples in two bounded first-in-first-out queues, one for the average
 * rate and one for the instantaneous rate, each with its own length. addSample validates a sample,
 * converts it to bits per second and appends it to both queues. It then trims the oldest entries
 * and recomputes both rates as linearly weighted averages scaled by bandwidthFactor.
 */
package com.dratemex.android.exoplayer2.abr;

import java.util.ArrayDeque;

public class BandwidthSampleHolder {
    private static final String TAG = "BandwidthSampleHolder";

    // Converts bytes per millisecond to bits per second
    private static final int CONVERT_TO_BPS = 8000;

    // Upper bound for the estimated bandwidth of a single sample
    private static final int MAX_ALLOWED_ESTIMATED_BITRATE = 60000000;

    private ArrayDeque<Sample> samplesQueue;
    private ArrayDeque<Sample> instanceSamplesQueue;
    private final float bandwidthFactor;
    private final int sameplQueueLength;
    private final int instanceSampleQueueLength;
    private float averageBandwidthBps;
    private float instantaneousBandwidthBps;

    public BandwidthSampleHolder(float bandwidthFactor, int sampleQueueLength, int instanceQueueLength) {
        this.samplesQueue = new ArrayDeque<>();
        this.instanceSamplesQueue = new ArrayDeque<>();
        this.bandwidthFactor = bandwidthFactor;
        this.sameplQueueLength = sampleQueueLength;
        this.instanceSampleQueueLength = instanceQueueLength;
    }

    public float getAverageBandwidth() {
        return averageBandwidthBps;
    }

    public float getInstantaneousBandwidth() {
        return instantaneousBandwidthBps;
    }

    public boolean addSample(String reason, long sampleElapsedTimeMs, long sampleBytesTransferred) {
        Sample sample = new Sample(sampleElapsedTimeMs, sampleBytesTransferred);
        // Samples of 10 ms or less, or with no bytes, are rejected here and leave both rates
        // unchanged.
        if (!isValidSample(sample)) {
            return false;
        }

        // Add the sample to the queues
        addSingleSample(reason, sample);

        // Calculate the average bandwidth and update
        float avgBw = getWeightedSumAverage(samplesQueue);
        // A NaN average becomes NO_ESTIMATE; otherwise the average is scaled. For example, 4.67
        // Mbps times a factor of 0.9 gives about 4.2 Mbps.
        averageBandwidthBps = Float.isNaN(avgBw)?AbrRule.NO_ESTIMATE:(avgBw * bandwidthFactor);

        // Calculate the instantaneous bandwidth and update
        float instBw = getWeightedSumAverage(instanceSamplesQueue);
        instantaneousBandwidthBps = Float.isNaN(instBw)? AbrRule.NO_ESTIMATE:(instBw * bandwidthFactor);

        return true;
    }

    private float getWeightedSumAverage(ArrayDeque<Sample> queue) {
        int size = queue.size();
        // Weights run from 1 to size, oldest to newest, and sum to size*(size+1)/2, so newer
        // samples count more. With three samples of 2, 4 and 6 Mbps, the result is (1*2 + 2*4 +
        // 3*6)/6 ≈ 4.67 Mbps.
        float weightSum = (float) (size * (size + 1)) / 2;

        float avgBandwidth = 0.0f;
        int position = 0;
        for (Sample sample : queue) {
            avgBandwidth += ((++position * (1/weightSum)) * sample.getEstimatedBandwidth());
        }

        return avgBandwidth;
    }

    public boolean addSingleSample(String reason, Sample sample) {
        if (!isValidSample(sample)) {
            return false;
        }
        // The rate is computed before queueing, so both queues share one Sample with a fixed
        // value.
        sample.calculateEstimatedBandwidth();
        samplesQueue.add(sample);
        instanceSamplesQueue.add(sample);

        // Trimming after the add keeps at most sameplQueueLength entries, dropping them from the
        // oldest end.
        while (samplesQueue.size() > sameplQueueLength) {
            samplesQueue.removeFirst();
        }

        while (instanceSamplesQueue.size() > instanceSampleQueueLength) {
            instanceSamplesQueue.removeFirst();
        }

        return true;
    }

    private boolean isValidSample(Sample sample) {
        if (sample == null || sample.chunkDownloadTimeMs <= 10 || sample.chunkLengthBytes <= 0) {
            return false;
        }

        return true;
    }

    static class Sample {
        private final long chunkDownloadTimeMs;
        private final long chunkLengthBytes;
        private float estimatedBandwidthBps;

        Sample(long sampleElapsedTimeMs, long sampleBytesTransferred) {
            this.estimatedBandwidthBps = AbrRule.NO_ESTIMATE;
            this.chunkDownloadTimeMs = sampleElapsedTimeMs;
            this.chunkLengthBytes = sampleBytesTransferred;
        }

        public double getEstimatedBandwidth() {
            return  this.estimatedBandwidthBps;
        }

        public void calculateEstimatedBandwidth() {
            if (this.chunkDownloadTimeMs <= 0) {
                estimatedBandwidthBps = AbrRule.NO_ESTIMATE;
            } else {
                // Uses long arithmetic in bits per second, truncated and capped at 60 Mbps. For
                // example, 500,000 bytes in 1,000 ms give 8000*500000/1000 = 4,000,000 bps.
                this.estimatedBandwidthBps = Math.min(MAX_ALLOWED_ESTIMATED_BITRATE, CONVERT_TO_BPS * this.chunkLengthBytes / this.chunkDownloadTimeMs);
            }
        }

        @Override
        public String toString() {
            return "[chunkDownloadTimeMs: "
                    + chunkDownloadTimeMs + " chunkLengthBytes: " + chunkLengthBytes + " ]";
        }
    }
}
