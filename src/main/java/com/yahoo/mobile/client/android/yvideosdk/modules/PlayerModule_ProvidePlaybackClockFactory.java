/*
 * Exposes PlayerModule.providePlaybackClock through the Factory interface. get forwards the stored
 * module to the static method, which rejects null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.PlaybackClock;

import dagger.internal.Factory;

public final class PlayerModule_ProvidePlaybackClockFactory implements Factory<PlaybackClock> {
    public final PlayerModule module;

    public PlayerModule_ProvidePlaybackClockFactory(PlayerModule playerModule) {
        this.module = playerModule;
    }

    public static PlayerModule_ProvidePlaybackClockFactory create(PlayerModule playerModule) {
        return new PlayerModule_ProvidePlaybackClockFactory(playerModule);
    }

    public static PlaybackClock providePlaybackClock(PlayerModule playerModule) {
        PlaybackClock playbackClock = playerModule.providePlaybackClock();
        // Each get builds a fresh PlaybackClock from whatever player and playerConfig the module
        // holds at that moment, so a caller that needs one shared clock has to keep the returned
        // instance.
        Preconditions.checkNotNull(playbackClock, "Cannot return null from a non-@Nullable @Provides method");
        return playbackClock;
    }

    public PlaybackClock get() {
        return providePlaybackClock(this.module);
    }
}
