/*
 * Builds InputOptionsVideoRequesterFactory objects from two Providers, one for the VideoConfig and
 * one for the YVideoNetworkUtil. Each get() asks both providers and passes the values to
 * newInstance, which calls the constructor.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import video.sdk.config.VideoConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputOptionsVideoRequesterFactory_Factory
    implements Factory<InputOptionsVideoRequesterFactory> {
  public final Provider<VideoConfig> optionsProvider;

  public final Provider<YVideoNetworkUtil> networkUtilProvider;

  public InputOptionsVideoRequesterFactory_Factory(
      Provider<VideoConfig> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    this.optionsProvider = optionsProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public InputOptionsVideoRequesterFactory get() {
    // Both providers are queried on every call, and a new factory is returned each time.
    return newInstance(optionsProvider.get(), networkUtilProvider.get());
  }

  public static InputOptionsVideoRequesterFactory_Factory create(
      Provider<VideoConfig> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    return new InputOptionsVideoRequesterFactory_Factory(optionsProvider, networkUtilProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies.
   */
  public static InputOptionsVideoRequesterFactory newInstance(
      VideoConfig options, YVideoNetworkUtil networkUtil) {
    return new InputOptionsVideoRequesterFactory(options, networkUtil);
  }
}
