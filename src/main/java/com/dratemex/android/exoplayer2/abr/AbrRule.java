package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Base class for defining ABR rule.
 */
public abstract class AbrRule {
    /** Bandwidth factor used while the bandwidth equals the initial default estimate */
    protected static float BANDWIDTH_FACTOR_DEFAULT = 0.7f;
    /** Bandwidth factor applied below MIN_BW_FOR_LOW_FACTOR */
    private static float BANDWIDTH_FACTOR_HIGH = 1.6f;
    /** Bandwidth factor applied at or above MIN_BW_FOR_LOW_FACTOR */
    private static float BANDWIDTH_FACTOR_LOW = 1.3f;
    /** Threshold between low and high bitrate variants to apply bandwidth factor */
    private static float MIN_BW_FOR_LOW_FACTOR = 2500000;
    /** Initial default bitrate estimate */
    protected static long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1000000;

    /**
     * Returns the bandwidth factor for the given value: BANDWIDTH_FACTOR_LOW at or above
     * MIN_BW_FOR_LOW_FACTOR, BANDWIDTH_FACTOR_HIGH below it.
     *
     * @return float bandwidthFactor
     */
    protected float getBandwidthFactor(float currentBandwidth) {
        // BandwidthRule passes a format bitrate here. A 3,000,000 bps format gets 1.3 and needs
        // 3,900,000 bps measured. A 1,000,000 bps format gets 1.6 and needs 1,600,000 bps.
        if (currentBandwidth >= MIN_BW_FOR_LOW_FACTOR) {
            return BANDWIDTH_FACTOR_LOW;
        }

        return BANDWIDTH_FACTOR_HIGH;
    }

    // Below constant contains the default abr stream index returned when no abr estimate can be made.
    public static int NO_ESTIMATE = -1;

    /** Reason why this value was suggested */
    public static String NO_REASON = "NO_REASON";

    /**
     * @return int index representing position within the formats array
     */
    public final int indexOf(Format[] formats, Format format) {
        // Matches by reference, not by equals(), so an equal but distinct Format yields -1.
        for (int index=0; index<formats.length; index++) {
            if (formats[index] == format) {
                return index;
            }
        }

        return -1;
    }

    /** abstract method that each rule must implement */
    public abstract Pair<Integer, String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter);
}
