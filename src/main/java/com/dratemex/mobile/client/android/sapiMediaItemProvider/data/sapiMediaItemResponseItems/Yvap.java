package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import h.g.c.z.b;

/**
 * Holds the ad breaks as a string and the ad rules as an object.
 */
public class Yvap {
    @b("adBreaks")
    public String adBreaks;

    @b("adRules")
    public Adrules adrules;
}
