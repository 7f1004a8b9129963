/*
 * Supplies the VEScheduleApi service. It takes a Retrofit from its provider and hands it to
 * NetworkModule.provideVeYahooApiService through the static helper, which rejects a null service.
 */
package com.yahoo.android.vemodule.injection.module;

import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideVeYahooApiServiceFactory implements Factory<VEScheduleApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideVeYahooApiServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VEScheduleApi get() {
    // A new Retrofit lookup happens on every get(); any reuse comes from how the component wraps
    // this factory.
    return provideVeYahooApiService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideVeYahooApiServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideVeYahooApiServiceFactory(module, retrofitProvider);
  }

  public static VEScheduleApi provideVeYahooApiService(NetworkModule instance, Retrofit retrofit) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideVeYahooApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
