package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

import app.cymerio.PlaybackClock;
import app.cymerio.PlayerConfig;
import app.cymerio.VideoPlayer;

/**
 * Holds the player and its config so the clocks built from them share the same instances.
 */
public class PlayerModule {
    public VideoPlayer player;
    public PlayerConfig playerConfig;

    public PlayerModule(VideoPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    /**
     * A new Clock is built on every call, named "MediaClock" with 250L as its second argument.
     */
    public Clock provideClock() {
        return new Clock("MediaClock", 250L);
    }

    /**
     * Every PlaybackClock built here is bound to this module's player and config.
     */
    public PlaybackClock providePlaybackClock() {
        return new PlaybackClock(this.player, this.playerConfig);
    }
}
