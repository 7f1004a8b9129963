/*
 * Gson-mapped description of one playable stream: host and path, MIME type and format, dimensions,
 * frame rate, bitrates, duration, aspect ratio, DRM type, channel count, flags and optional HLS
 * details. Numeric and boolean fields read as 0 or false when absent, so a width of 0 cannot be
 * told apart from a missing one.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Stream {

    @SerializedName("host")
    public String host;

    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("live")
    public boolean live;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("framerate")
    public int framerate;

    @SerializedName("bitrate")
    public int bitrate;

    @SerializedName("duration")
    public int duration;

    @SerializedName("avgbitrate")
    public int averageBitrate;

    @SerializedName("aspect_ratio")
    public float aspectRatio;

    @SerializedName("drm_type")
    public String drmType;

    @SerializedName("path")
    public String path;

    @SerializedName("channels")
    public int channels;

    @SerializedName("format")
    public String format;

    @SerializedName("rc_mode")
    public String rcmode;

    @SerializedName("is_primary")
    public boolean isPrimary;

    @SerializedName("default")
    public boolean isDefault;

    @SerializedName("hls_info")
    public HlsInfo hlsInfo;

    @SerializedName("cdn")
    public String cdn;

}
