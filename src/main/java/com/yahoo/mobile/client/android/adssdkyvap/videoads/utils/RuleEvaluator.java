/*
 * One instance counts clips across calls, so the same evaluator has to be reused for a whole
 * session. A new instance restarts the count at zero.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.Extensions;

/**
 * Applies a preroll break's frequency rule (Extensions) to the clips of a session, written from
 * PrerollService: each evaluate is one more clip; the clip startAtClip (default 1) and then every
 * frequency-th clip (default 1) after it get an ad, as RefreshRuleSelector counts them.
 */
public class RuleEvaluator {

    private int numClip = 0;

    public boolean evaluate(Extensions extensions) {
        numClip++;
        Integer startAtClip = extensions.getStartAtClip();
        Integer frequency = extensions.getFrequency();
        if (startAtClip == null) {
            startAtClip = 1;
        }
        if (frequency == null) {
            frequency = 1;
        }
        // With startAtClip 2 and frequency 3, clips 2, 5 and 8 pass, since for clip 5 the sum (5 -
        // 2) % 3 is 0. Clip 1 fails the first test.
        return numClip >= startAtClip && (numClip - startAtClip) % frequency == 0;
    }
}
