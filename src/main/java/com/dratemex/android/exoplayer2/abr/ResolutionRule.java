/*
 * Rule that never proposes a stream: it always returns AbrRule's NO_ESTIMATE index with NO_REASON.
 */
package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class ResolutionRule extends AbrRule
{

    @Override
    public Pair<Integer, String> getNextStreamIndex(AbrInput abrInput, BandwidthMeter bandwidthMeter) {
        int selectedIndex = NO_ESTIMATE;
        String reason = NO_REASON;

        return new Pair<>(selectedIndex, reason);
    }
}
