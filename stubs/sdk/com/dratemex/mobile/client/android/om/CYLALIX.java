package com.dratemex.mobile.client.android.om;

import android.content.Context;

/**
 * Stand-in for the Open Measurement wrapper SDK (not served by the registry): only the members
 * app/cylalix calls. Activation only records that it was asked for; no measurement runs.
 */
public final class CYLALIX {
    private static boolean activated;

    private CYLALIX() {
    }

    public static void createAndActivateCYLALIX(Context context) {
        activated = true;
    }

    public static boolean isActivated() {
        return activated;
    }
}
