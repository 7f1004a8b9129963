/*
 * Supplies the VEModule via AppModule.provideVEModule. get() resolves a Context from
 * contextProvider, then the static provideVEModule calls the module and throws
 * NullPointerException on a null result.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import com.yahoo.android.vemodule.VEModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVEModuleFactory implements Factory<VEModule> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvideVEModuleFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * The context is resolved on every get() and no VEModule is kept, so each call reaches the
     * module method.
     */
    public VEModule get() {
        return provideVEModule(this.module, this.contextProvider.get());
    }

    public static AppModule_ProvideVEModuleFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideVEModuleFactory(module, contextProvider);
    }

    public static VEModule provideVEModule(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideVEModule(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
