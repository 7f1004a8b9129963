/*
 * Supplies WeatherApi to the Dagger graph: get() takes a Retrofit from its provider and passes it
 * with the stored NetworkModule to provideWeatherApi, whose result is null-checked.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.network.WeatherApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideWeatherApiFactory implements Factory<WeatherApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideWeatherApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WeatherApi get() {
    // The factory holds no result, so each call re-runs the module method with a freshly resolved
    // Retrofit.
    return provideWeatherApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideWeatherApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideWeatherApiFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideWeatherApi(Retrofit)}.
   */
  public static WeatherApi provideWeatherApi(NetworkModule instance, Retrofit retrofit) {
    // Throws NullPointerException with the quoted message if the module returns null.
    return Preconditions.checkNotNull(instance.provideWeatherApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
