/*
 * Builds WatchHistoryRepository instances for Dagger: each get() pulls a WatchHistoryDao from the
 * stored provider and passes it to the repository constructor through newInstance, while create()
 * only wraps the provider.
 */
package com.yahoo.android.vemodule.repository;

import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchHistoryRepository_Factory implements Factory<WatchHistoryRepository> {
  private final Provider<WatchHistoryDao> watchHistoryDaoProvider;

  public WatchHistoryRepository_Factory(Provider<WatchHistoryDao> watchHistoryDaoProvider) {
    this.watchHistoryDaoProvider = watchHistoryDaoProvider;
  }

  @Override
  public WatchHistoryRepository get() {
    // The DAO is requested on every call, so whether instances are shared depends on the
    // provider's scoping, not on this factory.
    return newInstance(watchHistoryDaoProvider.get());
  }

  public static WatchHistoryRepository_Factory create(
      Provider<WatchHistoryDao> watchHistoryDaoProvider) {
    return new WatchHistoryRepository_Factory(watchHistoryDaoProvider);
  }

  public static WatchHistoryRepository newInstance(WatchHistoryDao watchHistoryDao) {
    return new WatchHistoryRepository(watchHistoryDao);
  }
}
