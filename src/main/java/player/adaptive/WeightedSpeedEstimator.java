/*
 * Turns download samples into two bitrate estimates. Each valid sample enters both a short and a
 * long FIFO window, each capped by its own limit, and each window's linearly weighted average
 * times scale becomes fastEstimate and slowEstimate. A rejected sample leaves both estimates
 * unchanged.
 */
package player.adaptive;

import java.util.ArrayDeque;

public class WeightedSpeedEstimator {


        public final float scale;
        public final int maxShortSamples;
        public final int maxLongSamples;
        public ArrayDeque<Sample> shortSamples;
        public ArrayDeque<Sample> longSamples;
        public float fastEstimate;
        public float slowEstimate;

        public WeightedSpeedEstimator(float factor, int maxShortSamples, int maxLongSamples) {
            this.shortSamples = new ArrayDeque();
            this.longSamples = new ArrayDeque();
            this.scale = factor;
            this.maxShortSamples = maxShortSamples;
            this.maxLongSamples = maxLongSamples;
        }

        public boolean addSample(String positionReference, long chunkDownloadTimeMs, long chunkLengthBytes) {
            Sample sample = new Sample(chunkDownloadTimeMs, chunkLengthBytes);
            if (!this.isValidSample(sample)) {
                return false;
            } else {
                if (this.isValidSample(sample)) {
                    if (sample.durationMs <= 0L) {
                        sample.bitrate = -1.0F;
                    } else {
                        // Bits per second from bytes and milliseconds using long division, capped
                        // at 6.0E7; 250,000 bytes in 500 ms gives 4,000,000.
                        sample.bitrate = Math.min(6.0E7F, sample.bytes * 8000L / sample.durationMs);
                    }

                    this.shortSamples.add(sample);
                    this.longSamples.add(sample);

                    // Once a window exceeds its cap, the oldest samples leave first.
                    for(long shortCount = this.shortSamples.size(); shortCount > this.maxShortSamples; --shortCount) {
                        this.shortSamples.removeFirst();
                    }

                    for(long longCount = this.longSamples.size(); longCount > this.maxLongSamples; --longCount) {
                        this.longSamples.removeFirst();
                    }
                }

                float average = this.weightedAverage(this.shortSamples);
                // A NaN average is reported as -1.
                this.fastEstimate = Float.isNaN(average) ? -1.0F : average * this.scale;
                average = this.weightedAverage(this.longSamples);
                this.slowEstimate = Float.isNaN(average) ? -1.0F : average * this.scale;
                return true;
            }
        }

        // Newer samples get linearly larger weights; the weights sum to 1.
        public final float weightedAverage(ArrayDeque<Sample> samples) {
            // Example: samples of 2, 4 and 6 Mbps get weights 1/6, 2/6 and 3/6, giving about 4.67
            // Mbps; an empty window returns 0.
            int totalSamples = samples.size();
            float weightTerm = 1.0F / ((totalSamples + 1) * totalSamples / 2);
            float result = 0.0F;
            int counter = 0;

            for (Sample sample : samples) {
                ++counter;
                result = (float)((double)result + (double)(weightTerm * (float)counter) * (double)sample.bitrate);
            }

            return result;
        }

        public final boolean isValidSample(Sample sample) {
            // Samples of 10 ms or less, or with no bytes, are rejected.
            return sample != null && sample.durationMs > 10L && sample.bytes > 0L;
        }

        public static class Sample {
            public final long durationMs;
            public final long bytes;
            public float bitrate;

            public Sample(long chunkDownloadTimeMs, long chunkLengthBytes) {
                // bitrate stays -1 until addSample computes it.
                this.bitrate = -1.0F;
                this.durationMs = chunkDownloadTimeMs;
                this.bytes = chunkLengthBytes;
            }

            public String toString() {
                return "[chunkDownloadTimeMs: " + this.durationMs + " chunkLengthBytes: " + this.bytes + " ]";
            }
        }
}
