/*
 * Fills the settings field of a RemoteConfig that already exists, either from the held provider
 * via injectMembers or directly through the static injectSettings, which RemoteConfig_Factory also
 * calls right after construction.
 */
package com.yahoo.otterdroid.config;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteConfig_MembersInjector implements MembersInjector<RemoteConfig> {
    private final Provider<Settings> settingsProvider;

    public RemoteConfig_MembersInjector(Provider<Settings> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<RemoteConfig> create(Provider<Settings> settingsProvider) {
        return new RemoteConfig_MembersInjector(settingsProvider);
    }

    public final void injectMembers(RemoteConfig instance) {
        injectSettings(instance, settingsProvider.get());
    }

    /**
     * Plain assignment that replaces any value the field already holds; a null argument is stored
     * as given.
     */
    public static void injectSettings(RemoteConfig instance, Settings settings) {
        instance.settings = settings;
    }
}
