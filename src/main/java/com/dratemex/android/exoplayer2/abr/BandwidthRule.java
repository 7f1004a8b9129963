package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * ABR rule that selects a stream index based on the measured bandwidth.
 */
public class BandwidthRule extends AbrRule {
    private static final String TAG = "BandwidthRule";

    @Override
    public Pair<Integer, String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter) {
        int selectedIndex;
        String selectedReason = NO_REASON;

        float bandwidth = bandwidthMeter.getBitrateEstimate();
        Format[] formats = abrInput.getFormats();
        // If even the last format is not sustainable, or there is no estimate yet (-1), the last
        // index is kept with NO_REASON.
        selectedIndex = formats.length - 1;

        // Walks from the last index toward 0 and stops at the first format the bandwidth cannot
        // sustain. At 4,000,000 bps with bitrates [5M, 3M, 1M]: 1.6M and 3.9M pass, 6.5M fails, so
        // index 1 is chosen.
        for (int index = formats.length - 1; index >= 0; index--) {
            // Only while the meter reads exactly DEFAULT_INITIAL_BITRATE_ESTIMATE (1,000,000) is
            // the factor 0.7 used, so 1,000,000 can sustain a format of up to about 1,428,571.
            if (bandwidth < (bandwidthMeter.getBitrateEstimate() == DEFAULT_INITIAL_BITRATE_ESTIMATE
                    ? BANDWIDTH_FACTOR_DEFAULT
                    : getBandwidthFactor(formats[index].bitrate))
                    * formats[index].bitrate) {
                break;
            } else {
                // Bandwidth can sustain this format; keep it and try the next one
                selectedIndex = indexOf(formats, formats[index]);
                selectedReason = "Bitrate comparison";
            }
        }

        // Keep the current index instead of a higher one while the buffered duration exceeds
        // the max duration for quality decrease.
        if (selectedIndex > abrInput.getCurrentIndex() && abrInput.getBufferedDurationUs() > abrInput.getMaxDurationForQualityDecreaseUs()) {
            selectedIndex = abrInput.getCurrentIndex();
            selectedReason = "Hold: buf dur > MAX_BUFFER_TO_SWITCH_DOWN_US";
        }

        return new Pair<>(selectedIndex, selectedReason);
    }
}
