/*
 * Supplies the VideoConfig to a Dagger graph. Each get call pulls a YVideoSdk from its provider
 * and passes it to CommonModule.provideYVideoSdkOptions. Callers can hold a factory made by create
 * or call the static method directly, and both reject a null config.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import video.sdk.config.VideoConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoSdkOptionsFactory
    implements Factory<VideoConfig> {
  public final CommonModule module;

  public final Provider<YVideoSdk> yVideoSdkProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(
      CommonModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public VideoConfig get() {
    // The SDK provider is queried on every get, so this factory itself keeps no instance between
    // calls.
    return provideYVideoSdkOptions(module, yVideoSdkProvider.get());
  }

  public static CommonModule_ProvideYVideoSdkOptionsFactory create(
      CommonModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, yVideoSdkProvider);
  }

  public static VideoConfig provideYVideoSdkOptions(
      CommonModule instance, YVideoSdk yVideoSdk) {
    return Preconditions.checkNotNull(
        instance.provideYVideoSdkOptions(yVideoSdk),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
