/*
 * One key/value pair from a JSON parameter list; StreamAlternativeProtocols holds a list of these.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class AlternativeProtocolsParameter {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

}
