package com.dratemex.android.exoplayer2.abr;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * AbrController holds a set of rules which are evaluated for each abr session.
 */
public class AbrController {
    private static final String TAG = "AbrController";

    // Default NO IDEAL selected index.
    public static int NO_IDEAL_SELECTED_INDEX = -1;
    /**
     * suggestedIndexes and suggestedReasons run parallel to abrRules and are reused on every call.
     * AbrAnalytics keeps references to these same arrays, so each call overwrites what it reports.
     */
    private final AbrRule[] abrRules;
    private final AbrAnalytics abrAnalytics;
    private final int[] suggestedIndexes;
    private final String[] suggestedReasons;

    /**
     * Constructor
     *
     * @param abrAnalytics Analytics that receives the suggested indexes and reasons of the rules
     */
    AbrController(AbrAnalytics abrAnalytics) {
        this.abrAnalytics = abrAnalytics;
        // For now resolution rule, buffer rule and bandwidth rule.
        abrRules = new AbrRule[3];
        abrRules[0] = new ResolutionRule();
        abrRules[1] = new BufferRule();
        abrRules[2] = new BandwidthRule();
        this.suggestedIndexes = new int[abrRules.length];
        this.suggestedReasons = new String[abrRules.length];
    }

    /**
     * Executes the rules to get the next stream index and returns the final resolved/selected
     * stream index for the next chunk.
     *
     * @param abrInput         AbrInput input data required to carry out Abr operation.
     * @param bandwidthMeter   BandwidthMeter used to return the current bandwidth for the download.
     * @return                 Suggested stream index by the Abr controller. -1 if it is invalid input.
     */
    public int getNextStreamIndex(@NonNull AbrInput abrInput, @NonNull BandwidthMeter bandwidthMeter) {
        // Stays NO_ESTIMATE (-1) when the input is invalid or when no rule gives an estimate.
        int selectedIndex = AbrRule.NO_ESTIMATE;
        String selectedReason = AbrRule.NO_REASON;
        if (abrInput.isValidAbrInput()) {
            for (int ruleInd = 0; ruleInd < abrRules.length; ruleInd++) {
                Pair<Integer, String> suggestion = abrRules[ruleInd].getNextStreamIndex(abrInput, bandwidthMeter);
                suggestedIndexes[ruleInd] = suggestion.first;
                suggestedReasons[ruleInd] = suggestion.second;
            }

            /** Select min resolution of all the rules */
            boolean initialized = false;
            // Keeps the largest suggested index. When formats run from highest to lowest bitrate,
            // this is the most conservative choice. For example, suggestions {-1, 2, 4} give 4.
            // selectedReason stays that of the first rule with an estimate.
            for (int ruleInd = 0; ruleInd < suggestedIndexes.length; ruleInd++) {
                if (suggestedIndexes[ruleInd] != AbrRule.NO_ESTIMATE) {
                    if (!initialized) {
                        initialized = true;
                        selectedIndex = suggestedIndexes[ruleInd];
                        selectedReason = suggestedReasons[ruleInd];
                    } else {
                        if (selectedIndex < suggestedIndexes[ruleInd]) {
                            selectedIndex = suggestedIndexes[ruleInd];
                        }
                    }
                }
            }
        }

        // abrAnalytics may be null. It is updated even for invalid input, and then receives the
        // arrays left from the previous valid call.
        if (abrAnalytics != null) {
            abrAnalytics.setSuggestedIndexes(suggestedIndexes);
            abrAnalytics.setReasons(suggestedReasons);
            abrAnalytics.setSwitchReason(selectedReason);
        }
        return selectedIndex;
    }
}
