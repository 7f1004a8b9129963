/*
 * Pairs the "adBreaks" value, kept as a plain string, with the parsed "adRules" object of type
 * Adrules.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Yvap {
    @SerializedName("adBreaks")
    public String adBreaks;

    @SerializedName("adRules")
    public Adrules adrules;
}
