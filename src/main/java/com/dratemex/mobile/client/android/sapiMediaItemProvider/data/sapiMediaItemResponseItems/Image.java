/*
 * Gson-mapped image entry: a URL with a count and a start index; missing numbers read as 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("url")
    public String url;

    @SerializedName("count")
    public int count;

    @SerializedName("start_index")
    public int startIndex;

}
