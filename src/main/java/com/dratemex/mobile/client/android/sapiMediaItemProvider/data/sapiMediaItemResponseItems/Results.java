package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

import h.g.c.q_2;

/**
 * mediaObj is null, not empty, when the key is absent.
 */
public class Results {

    @SerializedName("colo")
    public String colo;

    @SerializedName("mediaObj")
    public MediaObj[] mediaObj;

    @SerializedName("instrument")
    public q_2 instrument;

}
