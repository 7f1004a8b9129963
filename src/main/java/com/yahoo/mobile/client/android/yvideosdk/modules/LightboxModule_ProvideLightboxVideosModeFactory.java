/*
 * Supplies the lightbox videos mode string held by the LightboxModule. LightboxModule.seedVideo
 * compares the same stored field with "cont-play".
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class LightboxModule_ProvideLightboxVideosModeFactory
    implements Factory<String> {
  public final LightboxModule module;

  public LightboxModule_ProvideLightboxVideosModeFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideLightboxVideosMode(module);
  }

  public static LightboxModule_ProvideLightboxVideosModeFactory create(LightboxModule module) {
    return new LightboxModule_ProvideLightboxVideosModeFactory(module);
  }

  public static String provideLightboxVideosMode(LightboxModule instance) {
    // A null mode stored in the module makes this throw a NullPointerException with the message
    // shown.
    return Preconditions.checkNotNull(
        instance.provideLightboxVideosMode(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
