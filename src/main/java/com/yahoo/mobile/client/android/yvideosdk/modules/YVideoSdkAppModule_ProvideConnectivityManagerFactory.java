/*
 * Supplies a ConnectivityManager by resolving a Context from contextProvider on every get and
 * passing it to YVideoSdkAppModule.provideConnectivityManager. The static
 * provideConnectivityManager lets a caller that already holds a module and Context skip the
 * factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
    /**
     * Holds the Context source, not a Context; get asks it anew each time.
     */
    public final Provider<Context> contextProvider;
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        this.module = yVideoSdkAppModule;
        this.contextProvider = contextProvider;
    }

    public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(yVideoSdkAppModule, contextProvider);
    }

    public static ConnectivityManager provideConnectivityManager(YVideoSdkAppModule yVideoSdkAppModule, Context context) {
        ConnectivityManager connectivityManager = yVideoSdkAppModule.provideConnectivityManager(context);
        // A null service lookup stops here with NullPointerException and this message, so
        // consumers never receive a null ConnectivityManager.
        Preconditions.checkNotNull(connectivityManager, "Cannot return null from a non-@Nullable @Provides method");
        return connectivityManager;
    }

    public ConnectivityManager get() {
        return provideConnectivityManager(this.module, this.contextProvider.get());
    }
}
