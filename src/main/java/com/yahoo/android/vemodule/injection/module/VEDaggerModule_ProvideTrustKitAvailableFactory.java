/*
 * Supplies a Boolean flag from VEDaggerModule.provideTrustKitAvailable, boxing the primitive
 * result that the static helper returns.
 */
package com.yahoo.android.vemodule.injection.module;

import dagger.internal.Factory;

public final class VEDaggerModule_ProvideTrustKitAvailableFactory implements Factory<Boolean> {
  private final VEDaggerModule module;

  public VEDaggerModule_ProvideTrustKitAvailableFactory(VEDaggerModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideTrustKitAvailable(module);
  }

  public static VEDaggerModule_ProvideTrustKitAvailableFactory create(VEDaggerModule module) {
    return new VEDaggerModule_ProvideTrustKitAvailableFactory(module);
  }

  public static boolean provideTrustKitAvailable(VEDaggerModule instance) {
    // Unlike the other factories there is no null check here, since a primitive boolean cannot be
    // null.
    return instance.provideTrustKitAvailable();
  }
}
