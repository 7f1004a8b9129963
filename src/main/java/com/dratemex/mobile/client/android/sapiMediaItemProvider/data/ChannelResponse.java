/*
 * Gson fills mChannel from the top-level "channel" key; it stays null when the response lacks that
 * key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * JSON shape of the related-videos channel API: {"channel": {"result": [...]}}.
 */
public class ChannelResponse {
    @SerializedName("channel")
    public RelatedVideosChannel mChannel;
}
