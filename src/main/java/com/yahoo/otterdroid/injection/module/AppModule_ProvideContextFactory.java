/*
 * Adapts AppModule.provideContext to Dagger's Provider contract. get() fetches the application
 * from applicationProvider and passes it, with the module, to the static provideContext, which
 * calls the module method. No result is cached, so each get() runs the module method again.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import com.yahoo.otterdroid.OtterDroidApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideContextFactory implements Factory<Context> {
    private final AppModule module;
    private final Provider<OtterDroidApplication> applicationProvider;

    public AppModule_ProvideContextFactory(AppModule module, Provider<OtterDroidApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public Context get() {
        return provideContext(this.module, this.applicationProvider.get());
    }

    public static AppModule_ProvideContextFactory create(AppModule module, Provider<OtterDroidApplication> applicationProvider) {
        return new AppModule_ProvideContextFactory(module, applicationProvider);
    }

    public static Context provideContext(AppModule instance, OtterDroidApplication application) {
        // A null from the module makes checkNotNull throw NullPointerException with this message
        // instead of letting null enter the graph.
        return Preconditions.checkNotNull(instance.provideContext(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}
