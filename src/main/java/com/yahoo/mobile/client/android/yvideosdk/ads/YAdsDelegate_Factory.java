/*
 * Builds YAdsDelegate instances from three Providers, implementing Dagger's Factory interface.
 * get() asks each provider for a value on every call and constructs a new delegate, and this class
 * itself keeps no instance. create() wraps providers in a factory, while newYAdsDelegate()
 * constructs directly from values already in hand.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YAdsDelegate_Factory implements Factory<YAdsDelegate> {
  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<Integer> yvapidProvider;

  public YAdsDelegate_Factory(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    this.featureManagerProvider = featureManagerProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.yvapidProvider = yvapidProvider;
  }

  @Override
  public final YAdsDelegate get() {
    return provideInstance(featureManagerProvider, adsServiceProvider, yvapidProvider);
  }

  public static YAdsDelegate provideInstance(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    // yvapidProvider.get() returns an Integer that is unboxed into the int parameter, so a null
    // value would throw NullPointerException here.
    return new YAdsDelegate(
        featureManagerProvider.get(), adsServiceProvider.get(), yvapidProvider.get());
  }

  public static YAdsDelegate_Factory create(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    return new YAdsDelegate_Factory(featureManagerProvider, adsServiceProvider, yvapidProvider);
  }

  public static YAdsDelegate newYAdsDelegate(FeatureManager featureManager, AdsService adsService,
      int yvapid) {
    // Bypasses the providers entirely and passes the three values straight to the constructor.
    return new YAdsDelegate(featureManager, adsService, yvapid);
  }
}
