package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

import dagger.internal.Factory;

/**
 * Dagger factory that asks CommonModule for a MediaItemDelegate on every get(), which builds a new
 * SapiMediaItemDelegate each time. A null result raises a NullPointerException.
 */
public final class CommonModule_ProvideMediaItemDelegateFactory implements Factory<MediaItemDelegate> {
  public final CommonModule module;

  public CommonModule_ProvideMediaItemDelegateFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public MediaItemDelegate get() {
    return provideMediaItemDelegate(module);
  }

  public static CommonModule_ProvideMediaItemDelegateFactory create(CommonModule module) {
    return new CommonModule_ProvideMediaItemDelegateFactory(module);
  }

  /**
   * Static form usable without a factory instance.
   */
  public static MediaItemDelegate provideMediaItemDelegate(CommonModule instance) {
    MediaItemDelegate delegate = instance.provideMediaItemDelegate();
    Preconditions.checkNotNull(delegate, "Cannot return null from a non-@Nullable @Provides method");
    return delegate;
  }
}
