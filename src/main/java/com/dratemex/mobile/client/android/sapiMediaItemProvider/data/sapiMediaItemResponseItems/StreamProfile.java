/*
 * Holds one stream variant parsed by Gson from the media response: its encoding, bitrate, frame
 * size, DRM and MIME type, and the path, host and CDN it is served from.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class StreamProfile {
    @SerializedName("format")
    public String format;

    @SerializedName("bitrate")
    public int bitrate;

    /**
     * Gson fills this from the JSON key "avgbitrate"; a key missing from the JSON leaves an int
     * field at 0 and a string null.
     */
    @SerializedName("avgbitrate")
    public int averageBitrate;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("duration")
    public int duration;

    @SerializedName("channels")
    public int channels;

    @SerializedName("live")
    public boolean live;

    @SerializedName("drm_type")
    public String drmType;

    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("path")
    public String path;

    @SerializedName("cdn")
    public String cdn;

    @SerializedName("framerate")
    public int framerate;

    @SerializedName("host")
    public String host;

    @SerializedName("is_primary")
    public boolean isPrimary;
}
