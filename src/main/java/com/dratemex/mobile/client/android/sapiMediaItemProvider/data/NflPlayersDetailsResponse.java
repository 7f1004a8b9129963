/*
 * Gson-bound player record holding an id and an nfl_id, null when absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class NflPlayersDetailsResponse {
    @SerializedName("id")
    public String mId;
    @SerializedName("nfl_id")
    public String mNflId;
}
