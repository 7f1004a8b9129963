/*
 * Collects a snapshot of one adaptive bitrate decision and serializes it as a compact JSON object.
 * The constructor copies each format's bitrate out of the AbrInput. AbrController fills in the
 * per-rule suggested indexes, the per-rule reasons and the chosen reason through the setters.
 * toJSON writes whatever has been set at that moment, so fields left unset appear as their
 * defaults.
 */
package com.dratemex.android.exoplayer2.abr;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AbrAnalytics {

    private final AbrInput abrInput;
    private final Format[] formats;
    private final int[] availableBitrates;
    private String switchReason;

    private float currentBandwidth = -1;
    private float currentInstBandwidth = -1;

    /**
     * Holds -99 per rule until setSuggestedIndexes replaces it; the three slots match the three
     * rules AbrController builds.
     */
    private int[] suggestedIndexes = new int[] { -99, -99, -99 };
    private String[] reasons;

    private int previousIndex = -1;
    private int currentIndex = -1;

    private long previousBitrate = -1;
    private long currentBitrate = -1;

    AbrAnalytics(AbrInput abrInput) {

        if (abrInput == null) {
            throw new IllegalArgumentException("AbrInput is not expected to be null.");
        }

        this.abrInput = abrInput;
        this.formats = this.abrInput.getFormats();
        this.availableBitrates = new int[formats.length];
        for (int index = 0; index < this.formats.length; index++) {
            this.availableBitrates[index] = this.formats[index].bitrate;
        }
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("abtrs", Arrays.toString(availableBitrates));
            // Read from the AbrInput when serializing, not when this object was built.
            json.put("bdur", abrInput.getBufferedDurationUs());
            json.put("cbw", currentBandwidth / 1E06); // Convert to Mbps
            json.put("cibw", currentInstBandwidth / 1E06); // Convert to Mbps
            json.put("pbtr", previousBitrate / 1E06); // Convert to Mbps
            json.put("cbtr", currentBitrate / 1E06); // Convert to Mbps
            json.put("pi", previousIndex);
            json.put("si", Arrays.toString(suggestedIndexes));
            json.put("ci", currentIndex);
            // org.json removes a key whose value is null, so "sr" is absent until a switch reason
            // is set.
            json.put("sr", switchReason);
            json.put("rs", Arrays.toString(reasons));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public void setSwitchReason(String switchReason) {
        this.switchReason = switchReason;
    }

    public void setCurrentBandwidth(float currentBandwidth) {
        this.currentBandwidth = currentBandwidth;
    }

    public void setCurrentInstBandwidth(float currentInstBandwidth) {
        this.currentInstBandwidth = currentInstBandwidth;
    }

    public void setSuggestedIndexes(int[] suggestedIndexes) {
        // Stores the caller's array itself. AbrController passes arrays it reuses on every call,
        // so a later decision changes what a held AbrAnalytics will serialize.
        this.suggestedIndexes = suggestedIndexes;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentBitrate(long currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    public void setReasons(String[] reasons) {
        this.reasons = reasons;
    }

    public void setPreviousIndex(int previousIndex) {
        this.previousIndex = previousIndex;
    }

    public void setPreviousBitrate(long previousBitrate) {
        this.previousBitrate = previousBitrate;
    }
}
