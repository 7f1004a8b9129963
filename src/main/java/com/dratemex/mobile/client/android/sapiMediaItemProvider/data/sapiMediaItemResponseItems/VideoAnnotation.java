package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import h.g.c.q_2;
import h.g.c.z.b;

/**
 * Commerce and sportsbet annotations, each kept as a raw JSON element array.
 */
public class VideoAnnotation {

    @b("commerce")
    public q_2[] commerce;

    @b("sportsbet")
    public q_2[] sportsbet;
}
