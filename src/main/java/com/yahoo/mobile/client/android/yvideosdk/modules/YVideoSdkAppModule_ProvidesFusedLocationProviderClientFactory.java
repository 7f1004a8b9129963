/*
 * Supplies a FusedLocationProviderClient by resolving a Context from contextProvider and handing
 * it to YVideoSdkAppModule.providesFusedLocationProviderClient. Unlike the system-service
 * factories, the module calls a constructor here, so each get returns a new client bound to
 * whatever Context the provider returns at that moment.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
    public final Provider<Context> contextProvider;
    /**
     * Resolved on each get; no Context is stored between calls.
     */
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        this.module = yVideoSdkAppModule;
        this.contextProvider = contextProvider;
    }

    public static YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory create(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(yVideoSdkAppModule, contextProvider);
    }

    public static FusedLocationProviderClient providesFusedLocationProviderClient(YVideoSdkAppModule yVideoSdkAppModule, Context context) {
        FusedLocationProviderClient fusedLocationProviderClient = yVideoSdkAppModule.providesFusedLocationProviderClient(context);
        Preconditions.checkNotNull(fusedLocationProviderClient, "Cannot return null from a non-@Nullable @Provides method");
        return fusedLocationProviderClient;
    }

    public FusedLocationProviderClient get() {
        // The Provider is asked for a Context before the module runs, so a failure in
        // contextProvider surfaces here before any client is built.
        return providesFusedLocationProviderClient(this.module, this.contextProvider.get());
    }
}
