package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

/**
 * Maps an internal id to its NFL team id.
 */
public class NflTeamsDetailsResponse {
    @b("id")
    public String mId;
    @b("nfl_id")
    public String mNflId;
}
