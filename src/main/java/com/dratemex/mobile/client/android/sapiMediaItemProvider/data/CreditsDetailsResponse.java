/*
 * Gson-bound credit entry pairing a name with its list of string values.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class CreditsDetailsResponse {
    @SerializedName("name")
    public String mName;
    @SerializedName("value")
    public String[] mValues;
}
