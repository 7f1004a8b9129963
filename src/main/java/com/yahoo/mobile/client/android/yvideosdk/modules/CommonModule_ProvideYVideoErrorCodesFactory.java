/*
 * Supplies a YVideoErrorCodes object to a Dagger graph. Each get call pulls a fresh Context from
 * the provider and hands it to CommonModule.provideYVideoErrorCodes. A null result is rejected
 * whether the factory instance or the static method is used.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<YVideoErrorCodes> {
  public final CommonModule module;

  public final Provider<Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(
      CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    return provideYVideoErrorCodes(module, contextProvider.get());
  }

  public static CommonModule_ProvideYVideoErrorCodesFactory create(
      CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }

  public static YVideoErrorCodes provideYVideoErrorCodes(CommonModule instance, Context context) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException carrying this message when
    // the module returns null, so callers never receive a null error-codes object.
    return Preconditions.checkNotNull(
        instance.provideYVideoErrorCodes(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
