package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import video.player.config.FeatureManager;

import l.c.b;

import n.a.a;

/**
 * Dependency-injection factory that builds a PopOutManager from providers. Each get() call creates
 * a new instance.
 */
public final class PopOutManager_Factory implements b<PopOutManager> {
  public final a<Context> contextProvider;

  public final a<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  public final a<FeatureManager> featureManagerProvider;

  public PopOutManager_Factory(
      a<Context> contextProvider,
      a<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      a<FeatureManager> featureManagerProvider
  ) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public PopOutManager get() {
    return newInstance(
        contextProvider.get(), autoPlayManagerRegistryProvider.get(), featureManagerProvider.get());
  }

  public static PopOutManager_Factory create(
      a<Context> contextProvider,
      a<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      a<FeatureManager> featureManagerProvider
  ) {
    return new PopOutManager_Factory(
            contextProvider, autoPlayManagerRegistryProvider, featureManagerProvider);
  }

  public static PopOutManager newInstance(
          Context context,
          AutoPlayManagerRegistry autoPlayManagerRegistry,
          FeatureManager featureManager) {
    return new PopOutManager(context, autoPlayManagerRegistry, featureManager);
  }
}
