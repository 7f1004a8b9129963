/*
 * Gson-mapped HLS segment layout: segment URL, segment count, start index, regular and last
 * segment durations, an MP4 URL and a MIME type.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class HlsInfo {

    @SerializedName("ts_url")
    public String tsUrl;

    @SerializedName("segment_duration")
    public int segmentDuration;

    /**
     * A double, unlike the int segmentDuration, so a fractional last segment keeps its fraction.
     */
    @SerializedName("last_segment_duration")
    public double lastSegmentDuration;

    @SerializedName("mp4_url")
    public String mp4Url;

    @SerializedName("segments_count")
    public int segmentsCount;

    @SerializedName("start_index")
    public int startIndex;

    @SerializedName("mime_type")
    public String mimeType;

}
