/*
 * Supplies the seed YVideoToolbox, which is the player of the module's seed presentation, by
 * asking the LightboxModule on every get call.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import dagger.internal.Factory;

public final class LightboxModule_SeedVideoToolboxFactory implements Factory<YVideoToolbox> {
  public final LightboxModule module;

  public LightboxModule_SeedVideoToolboxFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public YVideoToolbox get() {
    return seedVideoToolbox(module);
  }

  public static LightboxModule_SeedVideoToolboxFactory create(LightboxModule module) {
    return new LightboxModule_SeedVideoToolboxFactory(module);
  }

  public static YVideoToolbox seedVideoToolbox(LightboxModule instance) {
    // Null passes through unchecked when the seed presentation or its player is null.
    return instance.seedVideoToolbox();
  }
}
