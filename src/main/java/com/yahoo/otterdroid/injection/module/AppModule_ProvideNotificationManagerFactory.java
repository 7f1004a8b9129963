/*
 * Adapts AppModule.provideNotificationManager to Dagger's Provider contract. get() resolves a
 * Context from contextProvider, then the static provideNotificationManager passes it to the module
 * and rejects a null result with NullPointerException.
 */
package com.yahoo.otterdroid.injection.module;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvideNotificationManagerFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public NotificationManager get() {
        return provideNotificationManager(this.module, this.contextProvider.get());
    }

    /**
     * create and the static provider method let other code build this factory, or call the module
     * method, without holding an instance.
     */
    public static AppModule_ProvideNotificationManagerFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideNotificationManagerFactory(module, contextProvider);
    }

    public static NotificationManager provideNotificationManager(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
