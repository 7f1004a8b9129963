package com.dratemex.mobile.client.android.om;

import android.view.View;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * Stand-in for the Open Measurement wrapper SDK (not served by the registry): the one member the
 * video SDK calls. It attaches no ad session to the player.
 */
public final class AdSessionWrapperFactory {
    private AdSessionWrapperFactory() {
    }

    public static void createAdSessionWrapperFactory(VDMSPlayer player, View adView) {
    }
}
