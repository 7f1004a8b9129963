package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import h.g.c.z.b;

/**
 * Width and height of a thumbnail, read from the JSON keys "width" and "height".
 */
public class ThumbnailDimensions {
    @b("width")
    public int width;

    @b("height")
    public int height;
}
