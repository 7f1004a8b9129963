/*
 * Gson target for ad details, mapping the JSON keys spaceid and hotlist_path to fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class AdDetailsResponse {

    @SerializedName("spaceid")
    public String mSpaceId;

    @SerializedName("hotlist_path")
    public String mHotListPath;

}
