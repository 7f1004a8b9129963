package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

/**
 * Dagger factory that reports whether the optional class probed by CommonModule is on the
 * classpath, repeating the reflection probe on every get().
 */
public final class CommonModule_ProvideIsPririTraManagerFactory implements Factory<Boolean> {
  public final CommonModule module;

  public CommonModule_ProvideIsPririTraManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideIsPririTraManager(module);
  }

  public static CommonModule_ProvideIsPririTraManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideIsPririTraManagerFactory(module);
  }

  /**
   * The primitive boolean is autoboxed by get(), so no null check is needed.
   */
  public static boolean provideIsPririTraManager(CommonModule instance) {
    return instance.provideIsPririTraManager();
  }
}
