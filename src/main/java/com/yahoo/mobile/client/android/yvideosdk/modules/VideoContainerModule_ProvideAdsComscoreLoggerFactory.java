/*
 * Supplies a YAdsComscoreLogger to a Dagger graph: each get() pulls the current FeatureManager
 * from its provider and hands it to the module's provideAdsComscoreLogger. The static create and
 * provideInstance methods let callers build the factory, or a single logger, without holding an
 * instance of this class.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsComscoreLoggerFactory implements Factory<YAdsComscoreLogger> {
  private final VideoContainerModule module;

  private final Provider<FeatureManager> featureManagerProvider;

  public VideoContainerModule_ProvideAdsComscoreLoggerFactory(VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    this.module = module;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YAdsComscoreLogger get() {
    return provideInstance(module, featureManagerProvider);
  }

  public static YAdsComscoreLogger provideInstance(VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    return proxyProvideAdsComscoreLogger(module, featureManagerProvider.get());
  }

  public static VideoContainerModule_ProvideAdsComscoreLoggerFactory create(
      VideoContainerModule module, Provider<FeatureManager> featureManagerProvider) {
    return new VideoContainerModule_ProvideAdsComscoreLoggerFactory(module, featureManagerProvider);
  }

  public static YAdsComscoreLogger proxyProvideAdsComscoreLogger(VideoContainerModule instance,
      FeatureManager featureManager) {
    // checkNotNull turns a null logger from the module into an exception with the given message
    // here, so whatever injects the logger never receives null.
    return Preconditions.checkNotNull(instance.provideAdsComscoreLogger(featureManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
