/*
 * Supplies a LocationManager by resolving a Context from contextProvider on every get and passing
 * it to YVideoSdkAppModule.provideLocationManager. The static provideLocationManager performs the
 * same lookup and null check when the module and Context are already at hand.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
    /**
     * Kept as a Provider so the Context is looked up only when a LocationManager is requested.
     */
    public final Provider<Context> contextProvider;
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideLocationManagerFactory(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        this.module = yVideoSdkAppModule;
        this.contextProvider = contextProvider;
    }

    public static YVideoSdkAppModule_ProvideLocationManagerFactory create(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideLocationManagerFactory(yVideoSdkAppModule, contextProvider);
    }

    public static LocationManager provideLocationManager(YVideoSdkAppModule yVideoSdkAppModule, Context context) {
        LocationManager locationManager = yVideoSdkAppModule.provideLocationManager(context);
        // A null system-service result fails here with NullPointerException carrying this message,
        // instead of reaching the consumer.
        Preconditions.checkNotNull(locationManager, "Cannot return null from a non-@Nullable @Provides method");
        return locationManager;
    }

    public LocationManager get() {
        return provideLocationManager(this.module, this.contextProvider.get());
    }
}
