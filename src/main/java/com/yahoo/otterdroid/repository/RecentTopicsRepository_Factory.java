/*
 * Constructs RecentTopicsRepository objects by passing a single RecentTopicsApi to the
 * constructor. get resolves the API from the stored provider on every call and builds a new
 * repository, while newInstance takes the API directly. No fields are set after construction,
 * unlike the curated-videos and weather factories.
 */
package com.yahoo.otterdroid.repository;

import com.yahoo.otterdroid.network.RecentTopicsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecentTopicsRepository_Factory implements Factory<RecentTopicsRepository> {
  private final Provider<RecentTopicsApi> apiProvider;

  public RecentTopicsRepository_Factory(Provider<RecentTopicsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public final RecentTopicsRepository get() {
    return new RecentTopicsRepository(apiProvider.get());
  }

  public static RecentTopicsRepository_Factory create(Provider<RecentTopicsApi> apiProvider) {
    return new RecentTopicsRepository_Factory(apiProvider);
  }

  /** Proxies {@link RecentTopicsRepository#RecentTopicsRepository} */
  public static RecentTopicsRepository newInstance(RecentTopicsApi api) {
    return new RecentTopicsRepository(api);
  }
}
