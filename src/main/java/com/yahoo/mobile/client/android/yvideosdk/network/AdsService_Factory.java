/*
 * Creates AdsService objects for a Dagger graph from a YVideoAdsUtil provider and a Handler
 * provider. Each get() resolves both providers and constructs a new AdsService, with no caching in
 * this class.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsService_Factory implements Factory<AdsService> {
  private final Provider<YVideoAdsUtil> adsUtilProvider;

  private final Provider<Handler> backgroundHandlerProvider;

  public AdsService_Factory(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    this.adsUtilProvider = adsUtilProvider;
    this.backgroundHandlerProvider = backgroundHandlerProvider;
  }

  @Override
  public AdsService get() {
    return provideInstance(adsUtilProvider, backgroundHandlerProvider);
  }

  public static AdsService provideInstance(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    return
        new AdsService(adsUtilProvider.get(), backgroundHandlerProvider.get());
  }

  public static AdsService_Factory create(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    return new AdsService_Factory(adsUtilProvider, backgroundHandlerProvider);
  }

  /**
   * Builds an AdsService from values that are already resolved, without going through the
   * providers.
   */
  public static AdsService newAdsService(YVideoAdsUtil adsUtil, Handler backgroundHandler) {
    return new AdsService(adsUtil, backgroundHandler);
  }
}
