package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import h.g.c.z.b;

/**
 * Holds one stream entry of a media item response; each field is filled from the JSON key named in
 * its annotation.
 */
public class StreamProfile {
    @b("format")
    public String format;

    @b("bitrate")
    public int bitrate;

    @b("avgbitrate")
    public int averageBitrate;

    @b("width")
    public int width;

    @b("height")
    public int height;

    @b("duration")
    public int duration;

    @b("channels")
    public int channels;

    @b("live")
    public boolean live;

    @b("drm_type")
    public String drmType;

    @b("mime_type")
    public String mimeType;

    @b("path")
    public String path;

    @b("cdn")
    public String cdn;

    @b("framerate")
    public int framerate;

    @b("host")
    public String host;

    @b("is_primary")
    public boolean isPrimary;
}
