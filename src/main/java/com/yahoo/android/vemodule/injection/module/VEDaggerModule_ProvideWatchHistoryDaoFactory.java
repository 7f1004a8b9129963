/*
 * Supplies the WatchHistoryDao. It takes a VERoomDatabase from its provider and passes it to
 * VEDaggerModule.provideWatchHistoryDao through the static helper, which refuses a null DAO.
 */
package com.yahoo.android.vemodule.injection.module;

import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VEDaggerModule_ProvideWatchHistoryDaoFactory implements Factory<WatchHistoryDao> {
  private final VEDaggerModule module;

  private final Provider<VERoomDatabase> dbProvider;

  public VEDaggerModule_ProvideWatchHistoryDaoFactory(VEDaggerModule module,
      Provider<VERoomDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public WatchHistoryDao get() {
    // The database provider is queried on every get(), so the DAO comes from whatever database
    // that provider yields at the time.
    return provideWatchHistoryDao(module, dbProvider.get());
  }

  public static VEDaggerModule_ProvideWatchHistoryDaoFactory create(VEDaggerModule module,
      Provider<VERoomDatabase> dbProvider) {
    return new VEDaggerModule_ProvideWatchHistoryDaoFactory(module, dbProvider);
  }

  public static WatchHistoryDao provideWatchHistoryDao(VEDaggerModule instance,
      VERoomDatabase db) {
    // A null DAO from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideWatchHistoryDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
