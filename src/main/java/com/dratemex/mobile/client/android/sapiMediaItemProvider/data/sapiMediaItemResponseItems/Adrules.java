/*
 * Gson holder for one ad response string, null if adResponse is absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Adrules {

    @SerializedName("adResponse")
    public String adResponse;
}
