/*
 * Supplies Settings objects: each get call asks the Context provider for a context and passes it
 * to the Settings constructor through newInstance, with no field injection afterwards.
 */
package com.yahoo.otterdroid.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Settings_Factory implements Factory<Settings> {
    private final Provider<Context> contextProvider;

    public Settings_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public final Settings get() {
        return newInstance(contextProvider.get());
    }

    public static Settings_Factory create(Provider<Context> contextProvider) {
        return new Settings_Factory(contextProvider);
    }

    /**
     * Lets a caller that already holds a context build a Settings without going through a
     * provider.
     */
    public static Settings newInstance(Context context) {
        return new Settings(context);
    }
}
