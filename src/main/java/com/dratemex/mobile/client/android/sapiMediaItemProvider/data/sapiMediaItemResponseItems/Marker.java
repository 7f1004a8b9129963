/*
 * Timeline marker read from JSON, with start and end times held in seconds; the getters convert
 * them to milliseconds.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Marker {

    @SerializedName("icon")
    public String icon;

    @SerializedName("color")
    public String color;

    @SerializedName("header")
    public String header;

    @SerializedName("type")
    public String type;

    @SerializedName("action")
    public String action;

    @SerializedName("expand_action_label")
    public String expandActionLabel;

    @SerializedName("start_time")
    public long startTimeSec;

    @SerializedName("end_time")
    public long endTimeSec;

    /**
     * Built from the millisecond getters: a start of 5 s and an end of 12 s give 12000 - 5000 =
     * 7000 ms, and an end before the start gives a negative value.
     */
    public long getDurationMs() {
        return getEndTimeMs() - getStartTimeMs();
    }

    public long getEndTimeMs() {
        return endTimeSec * 1000;
    }

    public long getStartTimeMs() {
        return startTimeSec * 1000;
    }
}
