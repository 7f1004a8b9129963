/*
 * Gson-mapped status of a media object: a code and a message, both kept as strings.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("code")
    public String code;

    @SerializedName("msg")
    public String msg;

}
