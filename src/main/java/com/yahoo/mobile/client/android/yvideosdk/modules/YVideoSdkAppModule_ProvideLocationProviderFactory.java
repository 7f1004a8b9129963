/*
 * Builds a LocationProvider from three inputs, each taken from its own provider: an Android
 * Context, the platform LocationManager and a Play services FusedLocationProviderClient. get()
 * forwards to provideInstance, which resolves the three providers in that order and passes them to
 * the module's provideLocationProvider; the result must pass a null check before it is returned.
 * Nothing is stored besides the module and the providers, so each get() asks all three providers
 * again.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationProviderFactory implements Factory<LocationProvider> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public YVideoSdkAppModule_ProvideLocationProviderFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  @Override
  public LocationProvider get() {
    return provideInstance(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
  }

  public static LocationProvider provideInstance(YVideoSdkAppModule module,
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    // The providers are resolved left to right before the module method runs, so a provider that
    // throws ends the call before any LocationProvider is built.
    return proxyProvideLocationProvider(module, contextProvider.get(), locationManagerProvider.get(), fusedLocationProviderClientProvider.get());
  }

  /**
   * create only stores its arguments; no provider is called until get() or provideInstance runs.
   */
  public static YVideoSdkAppModule_ProvideLocationProviderFactory create(YVideoSdkAppModule module,
      Provider<Context> contextProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new YVideoSdkAppModule_ProvideLocationProviderFactory(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
  }

  public static LocationProvider proxyProvideLocationProvider(YVideoSdkAppModule instance,
      Context context, LocationManager locationManager,
      FusedLocationProviderClient fusedLocationProviderClient) {
    // If provideLocationProvider returns null, checkNotNull throws with the message below instead
    // of returning null.
    return
        Preconditions.checkNotNull(
            instance.provideLocationProvider(context, locationManager, fusedLocationProviderClient),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
