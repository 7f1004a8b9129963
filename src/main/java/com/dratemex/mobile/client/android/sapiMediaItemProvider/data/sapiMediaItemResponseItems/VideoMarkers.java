package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import h.g.c.q_2;
import h.g.c.z.b;

/**
 * Markers of a video, kept as a raw JSON element array.
 */
public class VideoMarkers {
    @b("markers")
    public q_2[] markers;
}
