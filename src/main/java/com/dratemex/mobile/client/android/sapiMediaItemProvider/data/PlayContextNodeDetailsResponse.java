/*
 * Gson-bound play-context node. weight is a boxed Long, so an absent key leaves null instead of
 * zero.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class PlayContextNodeDetailsResponse {
    @SerializedName("id")
    public String mId;
    @SerializedName("weight")
    public Long mWeight;
    @SerializedName("path")
    public String mPath;
    @SerializedName("tags")
    public String[] mTags;
}
