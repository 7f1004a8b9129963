package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;

import dagger.internal.Factory;

/**
 * Dagger factory that asks CommonModule for the CastManager on every get(), forwarding the
 * module's CastManager.getInstance() result. A null from the module raises a NullPointerException.
 */
public final class CommonModule_ProvideCastManagerFactory implements Factory<CastManager> {
  public final CommonModule module;

  public CommonModule_ProvideCastManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public CastManager get() {
    return provideCastManager(module);
  }

  public static CommonModule_ProvideCastManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideCastManagerFactory(module);
  }

  /**
   * Static form usable without a factory instance.
   */
  public static CastManager provideCastManager(CommonModule instance) {
    CastManager manager = instance.provideCastManager();
    Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }
}
