package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import video.player.config.FeatureManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for FeatureManager that takes a Context from its provider on each get() and
 * passes it to CommonModule.provideFeatureManager. That method chooses the SDK config or the
 * default each time it is called. A null result raises a NullPointerException.
 */
public final class CommonModule_ProvideFeatureManagerFactory implements Factory<FeatureManager> {
  public final CommonModule module;

  public final Provider<Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureManager get() {
    return provideFeatureManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }

  /**
   * Static form usable without a factory instance; it applies the same null check.
   */
  public static FeatureManager provideFeatureManager(CommonModule instance, Context context) {
    FeatureManager featureManager = instance.provideFeatureManager(context);
    Preconditions.checkNotNull(featureManager, "Cannot return null from a non-@Nullable @Provides method");
    return featureManager;
  }
}
