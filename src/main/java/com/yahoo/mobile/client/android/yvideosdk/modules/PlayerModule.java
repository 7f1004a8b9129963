/*
 * Builds player timing objects from a VDMSPlayer and PlayerConfig supplied at construction.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackClock;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

public class PlayerModule {
    public VDMSPlayer player;
    public PlayerConfig playerConfig;

    public PlayerModule(VDMSPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    public Clock provideClock() {
        // The arguments are fixed, so every call returns a new, identically configured Clock.
        return new Clock("MediaClock", 250L);
    }

    /**
     * Each call makes a new PlaybackClock from the current field values, so reassigning the public
     * fields affects only clocks created afterwards.
     */
    public PlaybackClock providePlaybackClock() {
        return new PlaybackClock(this.player, this.playerConfig);
    }
}
