/*
 * Supplies an Integer taken from the module's provideYvapId, computed from the YVideoSdk that the
 * provider returns on each get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideYvapIdFactory implements Factory<Integer> {
  private final VideoContainerModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideYvapIdFactory(
      VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Integer get() {
    return provideInstance(module, yVideoSdkProvider);
  }

  public static Integer provideInstance(
      VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    // yVideoSdkProvider.get() runs on every call, so the value reflects whichever YVideoSdk the
    // provider gives at that moment.
    return proxyProvideYvapId(module, yVideoSdkProvider.get());
  }

  public static VideoContainerModule_ProvideYvapIdFactory create(
      VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideYvapIdFactory(module, yVideoSdkProvider);
  }

  /**
   * Returns a primitive int, so unlike the object-returning proxies there is no null check;
   * provideInstance boxes the value when it returns it as an Integer.
   */
  public static int proxyProvideYvapId(VideoContainerModule instance, YVideoSdk yVideoSdk) {
    return instance.provideYvapId(yVideoSdk);
  }
}
