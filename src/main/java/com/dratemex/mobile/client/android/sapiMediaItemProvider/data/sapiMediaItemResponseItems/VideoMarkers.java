/*
 * Carries the "markers" array as raw JsonObjects, so each entry keeps whatever keys the server
 * sends.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VideoMarkers {
    @SerializedName("markers")
    public JsonObject[] markers;
}
