/*
 * Supplies the seed SapiMediaItem. Each get call takes a toolbox from its provider and passes it
 * to LightboxModule.seedVideo, which picks the video info according to the videos mode.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxModule_SeedVideoFactory implements Factory<SapiMediaItem> {
  public final LightboxModule module;

  public final Provider<YVideoToolbox> seedVideoToolboxProvider;

  public LightboxModule_SeedVideoFactory(
      LightboxModule module, Provider<YVideoToolbox> seedVideoToolboxProvider) {
    this.module = module;
    this.seedVideoToolboxProvider = seedVideoToolboxProvider;
  }

  @Override
  public SapiMediaItem get() {
    // The toolbox provider is called on every get, so the result follows the toolbox's current
    // video info.
    return seedVideo(module, seedVideoToolboxProvider.get());
  }

  public static LightboxModule_SeedVideoFactory create(
      LightboxModule module, Provider<YVideoToolbox> seedVideoToolboxProvider) {
    return new LightboxModule_SeedVideoFactory(module, seedVideoToolboxProvider);
  }

  public static SapiMediaItem seedVideo(LightboxModule instance, YVideoToolbox toolbox) {
    // No null check here: seedVideo returns null for a null toolbox, a null video info or a media
    // item of another type.
    return instance.seedVideo(toolbox);
  }
}
