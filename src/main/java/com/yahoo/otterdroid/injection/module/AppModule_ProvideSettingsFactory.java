/*
 * Supplies Settings through AppModule.provideSettings. get() obtains a Context from
 * contextProvider and passes it, with the module, to the static provideSettings, which calls the
 * module.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import com.yahoo.otterdroid.config.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSettingsFactory implements Factory<Settings> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvideSettingsFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public Settings get() {
        return provideSettings(this.module, this.contextProvider.get());
    }

    public static AppModule_ProvideSettingsFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideSettingsFactory(module, contextProvider);
    }

    public static Settings provideSettings(AppModule instance, Context context) {
        // A null Settings makes checkNotNull throw NullPointerException with this message, so
        // Settings injected from this factory are never null.
        return Preconditions.checkNotNull(instance.provideSettings(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
