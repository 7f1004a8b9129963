package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

/**
 * Weight is boxed, so it is null when the JSON omits it.
 */
public class PlayContextNodeDetailsResponse {
    @b("id")
    public String mId;
    @b("weight")
    public Long mWeight;
    @b("path")
    public String mPath;
    @b("tags")
    public String[] mTags;
}
