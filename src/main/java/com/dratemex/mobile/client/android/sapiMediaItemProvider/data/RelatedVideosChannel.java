package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

public class RelatedVideosChannel {
    @b("result")
    public ChannelDetailsResponse[] mResult;
}
