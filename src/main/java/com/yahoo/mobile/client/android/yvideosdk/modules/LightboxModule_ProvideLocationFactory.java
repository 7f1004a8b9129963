/*
 * Supplies the Location stored in LightboxModule by reading it on each get call. A null location
 * given to the module's constructor makes every get throw a NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.location.Location;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class LightboxModule_ProvideLocationFactory implements Factory<Location> {
  public final LightboxModule module;

  public LightboxModule_ProvideLocationFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public Location get() {
    return provideLocation(module);
  }

  public static LightboxModule_ProvideLocationFactory create(LightboxModule module) {
    return new LightboxModule_ProvideLocationFactory(module);
  }

  public static Location provideLocation(LightboxModule instance) {
    // The module returns its stored field unchanged, so this check fails exactly when that field
    // is null.
    return Preconditions.checkNotNull(
        instance.provideLocation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
