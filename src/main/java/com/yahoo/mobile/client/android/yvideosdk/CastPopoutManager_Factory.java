/*
 * Supplies CastPopoutManager instances to dependency injection from four providers, for the
 * context, the auto-play manager registry, the cast manager and the feature manager. create wraps
 * the providers in a factory. get asks each provider for a value on every call and builds a new
 * manager from them, in constructor order. newInstance builds a manager directly from values the
 * caller already has.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import video.player.config.FeatureManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastPopoutManager_Factory implements Factory<CastPopoutManager> {
  public final Provider<Context> contextProvider;

  public final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  public final Provider<CastManager> castManagerProvider;

  public final Provider<FeatureManager> featureManagerProvider;

  public CastPopoutManager_Factory(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.castManagerProvider = castManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Calls all four providers on every call and returns a new manager each time. This class does no
   * caching, so any reuse depends on the providers themselves.
   */
  @Override
  public CastPopoutManager get() {
    return new CastPopoutManager(
        contextProvider.get(),
        autoPlayManagerRegistryProvider.get(),
        castManagerProvider.get(),
        featureManagerProvider.get());
  }

  /**
   * Only stores the providers. No provider is called until get() runs.
   */
  public static CastPopoutManager_Factory create(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new CastPopoutManager_Factory(
        contextProvider,
        autoPlayManagerRegistryProvider,
        castManagerProvider,
        featureManagerProvider);
  }

  /**
   * Skips the providers and passes the given values straight to the constructor.
   */
  public static CastPopoutManager newInstance(
      Context context,
      AutoPlayManagerRegistry autoPlayManagerRegistry,
      CastManager castManager,
      FeatureManager featureManager) {
    return new CastPopoutManager(
        context, autoPlayManagerRegistry, castManager, featureManager);
  }
}
