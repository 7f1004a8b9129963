/*
 * Exposes YVideoSdkAppModule.getContext as a Factory. Each get asks the stored Application for its
 * application context again instead of caching it, and a null result throws NullPointerException.
 * Because a Dagger Factory is also a Provider, this factory can serve the Provider<Context> that
 * the system-service factories take.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class YVideoSdkAppModule_GetContextFactory implements Factory<Context> {
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule yVideoSdkAppModule) {
        this.module = yVideoSdkAppModule;
    }

    public static YVideoSdkAppModule_GetContextFactory create(YVideoSdkAppModule yVideoSdkAppModule) {
        return new YVideoSdkAppModule_GetContextFactory(yVideoSdkAppModule);
    }

    public static Context getContext(YVideoSdkAppModule yVideoSdkAppModule) {
        Context context = yVideoSdkAppModule.getContext();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }

    public Context get() {
        return getContext(this.module);
    }
}
