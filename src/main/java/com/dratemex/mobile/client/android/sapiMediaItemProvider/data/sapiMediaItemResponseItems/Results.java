/*
 * Gson-mapped result set: a colo string, the array of media objects and an unparsed instrument
 * JsonObject.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

public class Results {

    @SerializedName("colo")
    public String colo;

    @SerializedName("mediaObj")
    public MediaObj[] mediaObj;

    @SerializedName("instrument")
    public JsonObject instrument;

}
