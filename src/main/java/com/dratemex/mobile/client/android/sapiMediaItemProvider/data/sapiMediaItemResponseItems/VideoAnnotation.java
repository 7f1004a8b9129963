/*
 * Keeps the "commerce" and "sportsbet" annotation arrays as raw Gson JsonObjects, so their
 * contents stay untyped.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VideoAnnotation {

    @SerializedName("commerce")
    public JsonObject[] commerce;

    @SerializedName("sportsbet")
    public JsonObject[] sportsbet;
}
