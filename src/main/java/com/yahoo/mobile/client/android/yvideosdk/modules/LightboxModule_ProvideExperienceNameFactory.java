/*
 * Supplies the lightbox's experience name, read from the LightboxModule on each get call. A null
 * name stored in the module makes get throw a NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class LightboxModule_ProvideExperienceNameFactory
    implements Factory<String> {
  public final LightboxModule module;

  public LightboxModule_ProvideExperienceNameFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideExperienceName(module);
  }

  public static LightboxModule_ProvideExperienceNameFactory create(LightboxModule module) {
    return new LightboxModule_ProvideExperienceNameFactory(module);
  }

  public static String provideExperienceName(LightboxModule instance) {
    // Throws with this message if the module holds a null experience name.
    return Preconditions.checkNotNull(
        instance.provideExperienceName(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
