/*
 * Supplies the lightbox's FragmentManager to a Dagger graph by asking the LightboxModule, which
 * reads it from its activity, on each get call. A null result from the module makes get throw a
 * NullPointerException with the message below.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class LightboxModule_FragmentManagerFactory implements Factory<FragmentManager> {
  public final LightboxModule module;

  public LightboxModule_FragmentManagerFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return fragmentManager(module);
  }

  public static LightboxModule_FragmentManagerFactory create(LightboxModule module) {
    return new LightboxModule_FragmentManagerFactory(module);
  }

  public static FragmentManager fragmentManager(LightboxModule instance) {
    return Preconditions.checkNotNull(
        instance.fragmentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
