/*
 * Supplies the VERemoteConfigApiService. get() pulls a Retrofit from its provider and passes it,
 * with the stored NetworkModule, to the static provideVeRemoteConfigApiService, which calls the
 * module and null-checks the service.
 */
package com.yahoo.android.vemodule.injection.module;

import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideVeRemoteConfigApiServiceFactory implements Factory<VERemoteConfigApiService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideVeRemoteConfigApiServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VERemoteConfigApiService get() {
    // The Retrofit provider is consulted on every call, so each get() may yield a fresh service
    // unless the component caches it.
    return provideVeRemoteConfigApiService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideVeRemoteConfigApiServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideVeRemoteConfigApiServiceFactory(module, retrofitProvider);
  }

  public static VERemoteConfigApiService provideVeRemoteConfigApiService(NetworkModule instance,
      Retrofit retrofit) {
    // A null from the module ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideVeRemoteConfigApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
