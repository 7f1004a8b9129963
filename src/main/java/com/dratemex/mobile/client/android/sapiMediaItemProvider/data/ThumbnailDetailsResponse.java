/*
 * Gson-mapped thumbnail entry giving an image URL, its width and height, and a tag; absent sizes
 * read as 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class ThumbnailDetailsResponse {
    @SerializedName("width")
    public int mWidth;

    @SerializedName("height")
    public int mHeight;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("tag")
    public String mTag;
}
