/*
 * Chooses the next stream index from buffered duration: while media is buffered it keeps the
 * current index until the buffer passes the switch-up thresholds, then jumps to the first format;
 * once the buffer is empty after start, it marks a rebuffer and picks by bandwidth. The rebuffered
 * flag makes the next climb wait for the longer after-rebuffer threshold.
 */
package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class BufferRule extends AbrRule {

    private final static String TAG = "BufferRule";
    private static float ALLOWED_LOAD_TIME_US = 0.5f;
    private static int MIN_LENGTH_DATA = 2;
    boolean rebuffered;
    /**
     * Stays true until a call sees a positive buffered duration, so a zero buffer on the first
     * calls is not treated as a rebuffer.
     */
    boolean initCall = true;

    public BufferRule() {
        super();
    }

    @Override
    public Pair<Integer, String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter) {
        int selectedIndex;
        String reason;
        Format[] formats = abrInput.getFormats();
        selectedIndex = formats.length - 1;

        if (initCall || (abrInput.getBufferedDurationUs() != 0)) {
            selectedIndex = abrInput.getCurrentIndex();

            if (!initCall && rebuffered && abrInput.getBufferedDurationUs() <
                    abrInput.getMinDurationForQualityIncreaseAfterRebufferUs()) {

                reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US_AFTER_REBUFF";
            } else if (abrInput.getBufferedDurationUs() <
                    abrInput.getMinDurationForQualityIncreaseUs()) {
                reason = "Hold: dur < MIN_BUFFER_TO_SWITCH_UP_US";
            }  else {
                rebuffered = false;
                selectedIndex = indexOf(formats, formats[0]);
                reason = "Good buffer state - Go to max";
            }
        } else {
            rebuffered = true;
            reason = "Hit buff dur 0";
            float availBandwidth = (bandwidthMeter instanceof BandwidthEstimator ? ((BandwidthEstimator) bandwidthMeter).getInstantaneousBandwidth() : bandwidthMeter.getBitrateEstimate());
            // Walk up from the last format while each one still loads within the allowed time
            for (int i = formats.length - 1; i >= 0; i--) {
                double bandFactor = getBandwidthFactor(formats[i].bitrate);
                // For example, if bitrate times the factor is 200000 and bandwidth is 1000000,
                // then 200000 * 2 / 1000000 = 0.4, which is within 0.5, so this format is taken
                // and the walk goes on.
                double loadTimeUs = ((formats[i].bitrate * bandFactor) * MIN_LENGTH_DATA) / availBandwidth;
                if (loadTimeUs > ALLOWED_LOAD_TIME_US ) {
                    break;
                }
                selectedIndex = indexOf(formats,formats[i]);
            }
        }
        if (abrInput.getBufferedDurationUs() > 0) {
            initCall = false;
        }
        Pair<Integer, String> pair = new Pair(selectedIndex, reason);
        return pair;
    }
}
