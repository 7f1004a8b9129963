/*
 * Dagger factory that builds a new AppSettings from the injected Context on each get() call.
 */
package app.di.module;

import android.content.Context;

import app.config.AppSettings;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigStoreProvider implements Factory {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public ConfigStoreProvider(AppModule appModule, Provider<Context> contextProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        AppModule appModule = this.module;
        Context context = this.contextProvider.get();
        // A null AppModule makes throw null raise a NullPointerException; the module is only
        // checked here and plays no part in building the settings.
        if (appModule == null) {
            throw null;
        }
        Intrinsics.e(context, "context");
        AppSettings configStore = new AppSettings(context);
        Predicates.y(configStore, "Cannot return null from a non-@Nullable @Provides method");
        return configStore;
    }
}
