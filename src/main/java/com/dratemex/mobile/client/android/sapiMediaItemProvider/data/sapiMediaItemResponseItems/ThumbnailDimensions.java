/*
 * Width and height of a thumbnail, read by Gson from the "width" and "height" keys.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class ThumbnailDimensions {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;
}
