/*
 * Supplies the SDK's availability flag for the manager named in the class, fetched through
 * LightboxModule from the SDK singleton on every get call.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

public final class LightboxModule_ProvideIsPririTraManagerAvailableFactory
    implements Factory<Boolean> {
  public final LightboxModule module;

  public LightboxModule_ProvideIsPririTraManagerAvailableFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideIsPririTraManagerAvailable(module);
  }

  public static LightboxModule_ProvideIsPririTraManagerAvailableFactory create(
      LightboxModule module) {
    return new LightboxModule_ProvideIsPririTraManagerAvailableFactory(module);
  }

  public static boolean provideIsPririTraManagerAvailable(LightboxModule instance) {
    // There is no null check here because the module returns a primitive boolean, which get boxes
    // into a Boolean.
    return instance.provideIsPririTraManagerAvailable();
  }
}
