package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import dagger.internal.Factory;

/**
 * Dagger factory that asks CommonModule for a YVideoOkHttp on every get(), and the module returns
 * a new instance each time. A null result raises a NullPointerException.
 */
public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<YVideoOkHttp> {
  public final CommonModule module;

  public CommonModule_ProvideVideoOkHttpFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YVideoOkHttp get() {
    return provideVideoOkHttp(module);
  }

  public static CommonModule_ProvideVideoOkHttpFactory create(CommonModule module) {
    return new CommonModule_ProvideVideoOkHttpFactory(module);
  }

  /**
   * Static form usable without a factory instance.
   */
  public static YVideoOkHttp provideVideoOkHttp(CommonModule instance) {
    YVideoOkHttp http = instance.provideVideoOkHttp();
    Preconditions.checkNotNull(http, "Cannot return null from a non-@Nullable @Provides method");
    return http;
  }
}
