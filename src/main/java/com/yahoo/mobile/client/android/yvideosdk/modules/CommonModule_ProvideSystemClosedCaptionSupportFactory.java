package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;

import dagger.internal.Factory;

/**
 * Dagger factory that asks CommonModule for closed-caption support on every get(), and the module
 * builds a new YSystemClosedCaptionSupport each time. A null from the module raises a
 * NullPointerException.
 */
public final class CommonModule_ProvideSystemClosedCaptionSupportFactory implements Factory<YSystemClosedCaptionSupport> {
  public final CommonModule module;

  public CommonModule_ProvideSystemClosedCaptionSupportFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YSystemClosedCaptionSupport get() {
    return provideSystemClosedCaptionSupport(module);
  }

  public static CommonModule_ProvideSystemClosedCaptionSupportFactory create(CommonModule module) {
    return new CommonModule_ProvideSystemClosedCaptionSupportFactory(module);
  }

  /**
   * Static form usable without a factory instance; it applies the same null check.
   */
  public static YSystemClosedCaptionSupport provideSystemClosedCaptionSupport(CommonModule instance) {
    YSystemClosedCaptionSupport support = instance.provideSystemClosedCaptionSupport();
    Preconditions.checkNotNull(support, "Cannot return null from a non-@Nullable @Provides method");
    return support;
  }
}
