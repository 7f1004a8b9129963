/*
 * Dagger factory that produces a YAudioManager by taking a Context from its provider and passing
 * it to CommonModule.provideAudioManager. get() resolves the context at call time, not at
 * construction, and each call returns whatever the module builds then. A null from the module
 * raises a NullPointerException carrying the message below.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModule_ProvideAudioManagerFactory implements Factory<YAudioManager> {
  public final CommonModule module;

  public final Provider<Context> contextProvider;

  public CommonModule_ProvideAudioManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YAudioManager get() {
    return provideAudioManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideAudioManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideAudioManagerFactory(module, contextProvider);
  }

  /**
   * Static form that generated components can call without creating a factory instance.
   */
  public static YAudioManager provideAudioManager(CommonModule instance, Context context) {
    YAudioManager manager = instance.provideAudioManager(context);
    Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
    return manager;
  }
}
