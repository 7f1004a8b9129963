/*
 * Supplies WatchHistoryManager instances for Dagger: get() asks the stored provider for a
 * WatchHistoryRepository and hands it to newInstance, which calls the manager's constructor, while
 * create() only wraps the provider.
 */
package com.yahoo.android.vemodule.utils;

import com.yahoo.android.vemodule.repository.WatchHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchHistoryManager_Factory implements Factory<WatchHistoryManager> {
  private final Provider<WatchHistoryRepository> watchHistoryRepositoryProvider;

  public WatchHistoryManager_Factory(
      Provider<WatchHistoryRepository> watchHistoryRepositoryProvider) {
    this.watchHistoryRepositoryProvider = watchHistoryRepositoryProvider;
  }

  @Override
  public WatchHistoryManager get() {
    // A repository is fetched on each call, so whether managers share one depends on how that
    // provider is scoped.
    return newInstance(watchHistoryRepositoryProvider.get());
  }

  public static WatchHistoryManager_Factory create(
      Provider<WatchHistoryRepository> watchHistoryRepositoryProvider) {
    return new WatchHistoryManager_Factory(watchHistoryRepositoryProvider);
  }

  public static WatchHistoryManager newInstance(WatchHistoryRepository watchHistoryRepository) {
    return new WatchHistoryManager(watchHistoryRepository);
  }
}
