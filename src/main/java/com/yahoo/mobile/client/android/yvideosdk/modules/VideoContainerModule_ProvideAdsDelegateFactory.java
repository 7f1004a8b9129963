/*
 * Supplies the AdsDelegate binding: each get() asks its provider for a YAdsDelegate and passes it
 * to the module's provideAdsDelegate, and the module's result is the AdsDelegate handed out. No
 * instance is cached here, so every get() repeats both steps unless the provider passed in caches
 * on its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsDelegateFactory implements Factory<AdsDelegate> {
  private final VideoContainerModule module;

  private final Provider<YAdsDelegate> adsDelegateProvider;

  public VideoContainerModule_ProvideAdsDelegateFactory(
      VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
    this.module = module;
    this.adsDelegateProvider = adsDelegateProvider;
  }

  @Override
  public AdsDelegate get() {
    return provideInstance(module, adsDelegateProvider);
  }

  public static AdsDelegate provideInstance(
      VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
    return proxyProvideAdsDelegate(module, adsDelegateProvider.get());
  }

  public static VideoContainerModule_ProvideAdsDelegateFactory create(
      VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
    return new VideoContainerModule_ProvideAdsDelegateFactory(module, adsDelegateProvider);
  }

  public static AdsDelegate proxyProvideAdsDelegate(
      VideoContainerModule instance, YAdsDelegate adsDelegate) {
    // A null from provideAdsDelegate makes checkNotNull throw with the given message, so callers
    // of get() never see a null delegate.
    return
        Preconditions.checkNotNull(
            instance.provideAdsDelegate(adsDelegate),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
