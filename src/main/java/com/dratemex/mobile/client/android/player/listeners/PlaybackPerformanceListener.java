package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;

/**
 * This listener receives playback performance events such as, but not limited to, bit rate.
 */
public interface PlaybackPerformanceListener {
    /**
     * Called when a bit rate (resolution) change has occurred.
     *
     * @param newBitRate The new bit rate (resolution).
     * @param bitsTransferred The total bits transferred so far considering all previous bit rates.
     */
    default void onBitRateChanged(long newBitRate, long bitsTransferred) { }

    /**
     * Called with a bit rate sample.
     *
     * @param bytesInLastSample Bytes received since last call.
     * @param sampleTimeMs Time taken to receive those bytes, in ms.
     * @param lastCount Number of bytes received since last call.
     * @param currentRateBps Playback bit rate at the time of call.
     */
    default void onBitRateSample(long bytesInLastSample, long sampleTimeMs, int lastCount, long currentRateBps) { }

    /**
     * Called when a bit rate track update occurs.
     *
     * @param track track update metadata object
     */
    default void onSelectedTrackUpdated(AbrAnalytics track) { }

    /**
     * This method is called when the playback timeline changes.
     *
     * @param timeline attached timeline info
     * @param manifest attached manifest
     */
    default void onTimelineChanged(Timeline timeline, Object manifest) { }

    /**
     * This method is called when markers come through in the playback response.
     *
     * @param markers markers in the playback response
     */
    default void onAtlasMarkers(String markers) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackPerformanceListener>
            implements PlaybackPerformanceListener {

        /**
         * bitsTransferred is a running total across all bit rates, not the amount since the last
         * change.
         */
        public void onBitRateChanged(long newBitRate, long bitsTransferred) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onBitRateChanged(newBitRate, bitsTransferred);
            }
        }

        /**
         * Example: 250000 bytes over 1000 ms is 2000000 bits per second; this class only forwards
         * the raw values and does not compute that rate.
         */
        public void onBitRateSample(long bytesInLastSample, long sampleTimeMs, int lastCount, long currentRateBps) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onBitRateSample(bytesInLastSample, sampleTimeMs, lastCount, currentRateBps);
            }
        }

        public void onSelectedTrackUpdated(AbrAnalytics track) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onSelectedTrackUpdated(track);
            }
        }

        /**
         * manifest is an untyped Object passed through as is; listeners must cast it themselves.
         */
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        /**
         * The markers string is forwarded raw, with no parsing here.
         */
        public void onAtlasMarkers(String markers) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onAtlasMarkers(markers);
            }
        }
    }
}
