/*
 * Supplies the list of video UUIDs for the lightbox, read from the LightboxModule on each get
 * call. The list object is the one given to the module's constructor, so callers share it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;

import java.util.List;

import dagger.internal.Factory;

public final class LightboxModule_ProvideVideoUUIDListFactory implements Factory<List<String>> {
  public final LightboxModule module;

  public LightboxModule_ProvideVideoUUIDListFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public List<String> get() {
    return provideVideoUUIDList(module);
  }

  public static LightboxModule_ProvideVideoUUIDListFactory create(LightboxModule module) {
    return new LightboxModule_ProvideVideoUUIDListFactory(module);
  }

  public static List<String> provideVideoUUIDList(LightboxModule instance) {
    // Throws with this message when the stored list is null.
    return Preconditions.checkNotNull(instance.provideVideoUUIDList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
