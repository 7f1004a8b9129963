/*
 * Describes a set of seek preview images: their pixel width and height, a "frequency" value, and
 * the Image entries themselves, all filled by Gson.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Visualseek {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("frequency")
    public int frequency;

    @SerializedName("images")
    public Image[] images;
}
