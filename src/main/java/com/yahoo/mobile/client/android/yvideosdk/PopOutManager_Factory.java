/*
 * Dagger factory that builds a PopOutManager from a context, an autoplay manager registry and a
 * feature manager, each taken from its own provider. create wraps the providers, get asks each
 * provider once per call, and newInstance calls the constructor with ready values.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import video.player.config.FeatureManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PopOutManager_Factory implements Factory<PopOutManager> {
  public final Provider<Context> contextProvider;

  public final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  public final Provider<FeatureManager> featureManagerProvider;

  public PopOutManager_Factory(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider
  ) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Each call builds a new manager; nothing here caches the result.
   */
  @Override
  public PopOutManager get() {
    return newInstance(
        contextProvider.get(), autoPlayManagerRegistryProvider.get(), featureManagerProvider.get());
  }

  public static PopOutManager_Factory create(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider
  ) {
    return new PopOutManager_Factory(
            contextProvider, autoPlayManagerRegistryProvider, featureManagerProvider);
  }

  /**
   * Lets callers that already hold the three values skip the providers.
   */
  public static PopOutManager newInstance(
          Context context,
          AutoPlayManagerRegistry autoPlayManagerRegistry,
          FeatureManager featureManager) {
    return new PopOutManager(context, autoPlayManagerRegistry, featureManager);
  }
}
