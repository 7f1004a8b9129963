/*
 * Top-level Gson wrapper whose results key holds the Results set.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Query {

    @SerializedName("results")
    public Results results;

}
