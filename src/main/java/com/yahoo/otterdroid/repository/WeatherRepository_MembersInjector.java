/*
 * Fills appContext and api on a WeatherRepository that already exists. injectMembers resolves both
 * providers and sets the inherited field first through BaseRepository_MembersInjector, then api
 * through the static injectApi. WeatherRepository_Factory calls the same setter, so both creation
 * paths set the same fields.
 */
package com.yahoo.otterdroid.repository;

import android.content.Context;

import com.yahoo.otterdroid.network.WeatherApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherRepository_MembersInjector implements MembersInjector<WeatherRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<WeatherApi> apiProvider;

  public WeatherRepository_MembersInjector(
      Provider<Context> appContextProvider,
      Provider<WeatherApi> apiProvider) {
    this.appContextProvider = appContextProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<WeatherRepository> create(
      Provider<Context> appContextProvider,
      Provider<WeatherApi> apiProvider) {
    return new WeatherRepository_MembersInjector(appContextProvider, apiProvider);
  }

  @Override
  public final void injectMembers(WeatherRepository instance) {
    BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectApi(instance, apiProvider.get());
  }

  /**
   * Assigns the field with no checks; it is public and static so the factory can use it without
   * holding an injector instance.
   */
  public static void injectApi(WeatherRepository instance, WeatherApi api) {
    instance.api = api;
  }
}
