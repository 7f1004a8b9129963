/*
 * Gson wrapper whose single field carries the node parsed from playcontext_node.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class PlayContextDetailsResponse {
    @SerializedName("playcontext_node")
    public PlayContextNodeDetailsResponse mPlayContextNode;
}
