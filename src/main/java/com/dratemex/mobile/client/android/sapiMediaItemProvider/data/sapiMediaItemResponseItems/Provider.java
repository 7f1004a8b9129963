/*
 * Gson-mapped content provider: publisher id, provider id, name, logo URL, site URL and the
 * provider's own video id, each null when absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Provider {

    @SerializedName("publisher_id")
    public String publisherId;

    @SerializedName("provider_id")
    public String providerId;

    @SerializedName("name")
    public String name;

    @SerializedName("logourl")
    public String logourl;

    @SerializedName("url")
    public String url;

    @SerializedName("provider_video_id")
    public String providerVideoId;


}
