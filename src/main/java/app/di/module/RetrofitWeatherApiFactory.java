/*
 * Dagger factory for the weather API client: on each get() it takes a Retrofit instance from its
 * provider and hands it, with the WeatherApi interface class, to PrefsUtil.createService, then
 * casts and returns the result.
 */
package app.di.module;

import app.api.WeatherApi;
import app.util.PrefsUtil;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitWeatherApiFactory implements Factory {
  public final NetworkModule module;

  public final Provider<Retrofit> retrofitProvider;

  public RetrofitWeatherApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    Retrofit retrofit = retrofitProvider.get();
    // The cast requires createService's result to implement WeatherApi, otherwise get() throws
    // ClassCastException.
    WeatherApi weatherApi = (WeatherApi) PrefsUtil.createService(retrofit, "retrofit", WeatherApi.class,
        "retrofit.create(WeatherApi::class.java)");
    // The message passed here is the one for a null return from a non-nullable provides method.
    Predicates.y(weatherApi, "Cannot return null from a non-@Nullable @Provides method");
    return weatherApi;
  }
}
