/*
 * Supplies the VELoggerApi service. get() obtains a Retrofit from its provider, and the static
 * provideVeLoggerApiService asks NetworkModule to build the service from it, rejecting null.
 */
package com.yahoo.android.vemodule.injection.module;

import com.yahoo.android.vemodule.networking.VELoggerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideVeLoggerApiServiceFactory implements Factory<VELoggerApi> {
  private final NetworkModule module;

  /**
   * The component wiring decides which Retrofit arrives here; nothing in this class picks between
   * the Retrofit instances the module offers.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideVeLoggerApiServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VELoggerApi get() {
    return provideVeLoggerApiService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideVeLoggerApiServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideVeLoggerApiServiceFactory(module, retrofitProvider);
  }

  public static VELoggerApi provideVeLoggerApiService(NetworkModule instance, Retrofit retrofit) {
    // A null service from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideVeLoggerApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
