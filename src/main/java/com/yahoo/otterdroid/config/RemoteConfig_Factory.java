/*
 * Builds RemoteConfig objects on request. get first asks the Context provider for a context and
 * runs the constructor with it, then asks the Settings provider and assigns the result through
 * RemoteConfig_MembersInjector, so construction and field injection happen as two separate steps
 * in that order.
 */
package com.yahoo.otterdroid.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfig_Factory implements Factory<RemoteConfig> {
    private final Provider<Context> appContextProvider;

    private final Provider<Settings> settingsProvider;

    public RemoteConfig_Factory(Provider<Context> appContextProvider,
      Provider<Settings> settingsProvider) {
        this.appContextProvider = appContextProvider;
        this.settingsProvider = settingsProvider;
    }

    public final RemoteConfig get() {
        // The settings field is still unset while the RemoteConfig constructor runs; it is
        // assigned only on the next line.
        RemoteConfig instance = newInstance(appContextProvider.get());
        RemoteConfig_MembersInjector.injectSettings(instance, settingsProvider.get());
        return instance;
    }

    public static RemoteConfig_Factory create(Provider<Context> appContextProvider,
      Provider<Settings> settingsProvider) {
        return new RemoteConfig_Factory(appContextProvider, settingsProvider);
    }

    public static RemoteConfig newInstance(Context appContext) {
        return new RemoteConfig(appContext);
    }
}
