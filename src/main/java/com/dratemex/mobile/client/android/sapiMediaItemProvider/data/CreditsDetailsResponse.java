package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import h.g.c.z.b;

/**
 * One credits entry: a label and its values.
 */
public class CreditsDetailsResponse {
    @b("name")
    public String mName;
    @b("value")
    public String[] mValues;
}
