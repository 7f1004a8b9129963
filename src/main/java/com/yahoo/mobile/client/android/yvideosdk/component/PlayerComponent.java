package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

/**
 * Contract for injecting dependencies into a VDMSPlayerImpl.
 */
public interface PlayerComponent {
    void inject(VDMSPlayerImpl videoPlayer);
}
