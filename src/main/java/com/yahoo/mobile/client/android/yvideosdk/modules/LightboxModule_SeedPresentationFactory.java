/*
 * Supplies the seed VideoPresentation that LightboxModule chose in its constructor, whether reused
 * from the caller's map or newly created as audio-only. Every get call returns that same instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.internal.Factory;

public final class LightboxModule_SeedPresentationFactory
    implements Factory<VideoPresentation> {

  public final LightboxModule module;

  public LightboxModule_SeedPresentationFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public VideoPresentation get() {
    return seedPresentation(module);
  }

  public static LightboxModule_SeedPresentationFactory create(LightboxModule module) {
    return new LightboxModule_SeedPresentationFactory(module);
  }

  public static VideoPresentation seedPresentation(LightboxModule instance) {
    // A null presentation, possible only if the caller's map held null for the seed UUID, triggers
    // this exception.
    return Preconditions.checkNotNull(
        instance.seedPresentation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
