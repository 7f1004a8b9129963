/*
 * Supplies YVideoAdsUtil instances through Dagger's Factory interface, holding one Provider for
 * each constructor argument. get() delegates to provideInstance, which pulls a fresh value from
 * every provider and calls the constructor, so each call creates a new util. The @Singleton on
 * YVideoAdsUtil is not enforced inside this class. create() builds the factory from providers,
 * while newYVideoAdsUtil constructs directly from values already resolved.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoAdsUtil_Factory implements Factory<YVideoAdsUtil> {
  private final Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  public YVideoAdsUtil_Factory(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.videoSdkThreadPoolProvider = videoSdkThreadPoolProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public final YVideoAdsUtil get() {
    return provideInstance(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil provideInstance(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    // Providers are read in constructor order: thread pool, feature manager, then connection
    // manager.
    return new YVideoAdsUtil(
        videoSdkThreadPoolProvider.get(), featureManagerProvider.get(), connectionManagerProvider.get());
  }

  public static YVideoAdsUtil_Factory create(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    return new YVideoAdsUtil_Factory(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil newYVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool,
      FeatureManager featureManager, ConnectionManager connectionManager) {
    // Skips the providers entirely and passes the three dependencies straight to the constructor.
    return new YVideoAdsUtil(videoSdkThreadPool, featureManager, connectionManager);
  }
}
