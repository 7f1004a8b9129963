/*
 * Exposes PlayerModule.provideClock through the Factory interface, with get and the static
 * provideClock sharing one path. The module builds a new Clock on each call, so each get returns a
 * distinct instance. A null from the module throws NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

import dagger.internal.Factory;

public final class PlayerModule_ProvideClockFactory implements Factory<Clock> {
    public final PlayerModule module;

    public PlayerModule_ProvideClockFactory(PlayerModule playerModule) {
        this.module = playerModule;
    }

    public static PlayerModule_ProvideClockFactory create(PlayerModule playerModule) {
        return new PlayerModule_ProvideClockFactory(playerModule);
    }

    public static Clock provideClock(PlayerModule playerModule) {
        Clock clock = playerModule.provideClock();
        Preconditions.checkNotNull(clock, "Cannot return null from a non-@Nullable @Provides method");
        return clock;
    }

    public Clock get() {
        return provideClock(this.module);
    }
}
