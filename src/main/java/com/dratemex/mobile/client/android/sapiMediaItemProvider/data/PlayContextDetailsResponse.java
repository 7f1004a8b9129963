package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

/**
 * Wrapper around a single play-context node.
 */
public class PlayContextDetailsResponse {
    @b("playcontext_node")
    public PlayContextNodeDetailsResponse mPlayContextNode;
}
