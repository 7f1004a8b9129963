/*
 * Builds WeatherRepository objects with the no-argument constructor and then sets two fields. The
 * inherited appContext is set through BaseRepository_MembersInjector, and api through
 * WeatherRepository_MembersInjector. The factory itself holds only the two providers and reads
 * them when get runs.
 */
package com.yahoo.otterdroid.repository;

import android.content.Context;

import com.yahoo.otterdroid.network.WeatherApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherRepository_Factory implements Factory<WeatherRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<WeatherApi> apiProvider;

  public WeatherRepository_Factory(
      Provider<Context> appContextProvider,
      Provider<WeatherApi> apiProvider) {
    this.appContextProvider = appContextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public final WeatherRepository get() {
    // Until the next two lines run, appContext and api are unset, so nothing in the constructor
    // can rely on them.
    WeatherRepository instance = new WeatherRepository();
    BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
    WeatherRepository_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static WeatherRepository_Factory create(
      Provider<Context> appContextProvider,
      Provider<WeatherApi> apiProvider) {
    return new WeatherRepository_Factory(appContextProvider, apiProvider);
  }

  /** Proxies {@link WeatherRepository#WeatherRepository()} */
  public static WeatherRepository newInstance() {
    // The object returned here has neither appContext nor api set; a members injector has to run
    // on it to fill them.
    return new WeatherRepository();
  }
}
