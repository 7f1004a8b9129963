/*
 * Dagger factory that wraps the RecentTopicsApi from its provider in a new ApiHolder each time
 * get() is called.
 */
package app.repository;

import app.api.RecentTopicsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory {
  public final Provider<RecentTopicsApi> apiProvider;

  public ServiceFactory(Provider<RecentTopicsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public Object get() {
    return new ApiHolder(apiProvider.get());
  }
}
