/*
 * Gson-mapped metadata for one media object: title, description, URLs, timing, view count, live
 * state, thumbnails, provider, credits, genre, markers, and connection and ticker data. Primitive
 * fields read as 0 or false when their key is absent, while strings, lists, arrays and nested
 * objects read as null. Several fields match SapiMetaData properties, such as view count, sync
 * point, genre, show name and video types.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;

import java.util.List;
import java.util.Map;

public class Meta {

    @SerializedName("castable")
    public boolean castable;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("description")
    public String description;

    @SerializedName("thumbnail")
    public String thumbnail;

    /**
     * Held as an int, unlike the float duration in SapiMetaData.
     */
    @SerializedName("duration")
    public int duration;

    @SerializedName("publish_time")
    public String publishTime;

    @SerializedName("create_date")
    public String createDate;

    /**
     * A long, so a missing view_count reads as 0, the same starting value SapiMetaData's builder
     * uses.
     */
    @SerializedName("view_count")
    public long viewCount;

    @SerializedName("embed_rights")
    public boolean embedRights;

    @SerializedName("syncpoint")
    public long syncPointSec;

    @SerializedName("live_state")
    public String liveState;

    @SerializedName("event_start")
    public long eventStart;

    @SerializedName("event_stop")
    public long eventStop;

    @SerializedName("midroll_adpod_dur")
    public long midrollAdpodDur;

    @SerializedName("live_label")
    public String liveLabel;

    @SerializedName("age_gate")
    public String ageGate;

    @SerializedName("resized_thumbnails")
    public ThumbnailDetailsResponse[] resizedThumbnails;

    @SerializedName("show_name")
    public String showName;

    @SerializedName("provisioning_source")
    public String provisioningSource;

    @SerializedName("attribution")
    public String attribution;

    @SerializedName("genre")
    public String genre;

    @SerializedName("video_markers")
    public VideoMarkers videoMarkers;

    /**
     * A list of type strings, the same shape that SapiMetaData.is360 searches for its 360 value.
     */
    @SerializedName("video_types")
    public List<String> videoTypes;

    @SerializedName("nielsen_beacons")
    public boolean nielsenBeacons;

    @SerializedName("provider")
    public Provider provider;

    @SerializedName("credits")
    public Credits credits;

    @SerializedName("thumbnail_dimensions")
    public ThumbnailDimensions thumbnailDimensions;

    @SerializedName("allowed_connection_types")
    public List<String> allowedConnectionTypes;

    @SerializedName("finance_ticker")
    public Map<String, Double> financeTicker;
}
