/*
 * Sets the appContext field on a BaseRepository that already exists. injectMembers resolves the
 * Context from the stored provider and passes it to the static injectAppContext. The repository
 * factories and subclass injectors in this package call that static method directly.
 */
package com.yahoo.otterdroid.repository;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
  private final Provider<Context> appContextProvider;

  public BaseRepository_MembersInjector(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  public static MembersInjector<BaseRepository> create(Provider<Context> appContextProvider) {
    return new BaseRepository_MembersInjector(appContextProvider);
  }

  @Override
  public final void injectMembers(BaseRepository instance) {
    injectAppContext(instance, appContextProvider.get());
  }

  /**
   * Writes the field directly and does no checks, so a null context is stored as given; subclasses
   * such as CuratedVideosRepository and WeatherRepository rely on this setter for their inherited
   * field.
   */
  public static void injectAppContext(BaseRepository instance, Context appContext) {
    instance.appContext = appContext;
  }
}
