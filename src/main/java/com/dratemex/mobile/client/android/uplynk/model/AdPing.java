/*
 * Gson model of an ad ping reply: the ad data plus two float times read from the next_time and
 * currentBreakEnd keys.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import com.google.gson.annotations.SerializedName;

public class AdPing {
    private UpLynkPlay.Ads ads;
    @SerializedName("next_time")
    private float nextTime;
    @SerializedName("currentBreakEnd")
    private float currentBreakEnd;

    public UpLynkPlay.Ads getAds() { return ads; }

    public float getNextTime() { return nextTime; }

    public float getCurrentBreakEnd() { return currentBreakEnd; }
}
