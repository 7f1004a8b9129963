/*
 * Dagger factory for ModuleRepo: get() creates it with no arguments, then sets its context and
 * moduleApi fields from the two providers. The fields are therefore filled only after
 * construction.
 */
package app.repository;

import android.content.Context;

import app.api.WeatherApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WrapperServiceFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<WeatherApi> apiProvider;

  public WrapperServiceFactory(Provider<Context> contextProvider,
      Provider<WeatherApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public Object get() {
    ModuleRepo instance = new ModuleRepo();
    instance.context = contextProvider.get();
    instance.moduleApi = apiProvider.get();
    return instance;
  }
}
