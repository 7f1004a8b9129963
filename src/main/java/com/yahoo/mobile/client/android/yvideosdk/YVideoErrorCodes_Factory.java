package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for YVideoErrorCodes. Each call to get() reads a Context from the provider and
 * builds a new YVideoErrorCodes around it, so calls do not share an instance.
 */
public final class YVideoErrorCodes_Factory implements Factory<YVideoErrorCodes> {
  public final Provider<Context> contextProvider;

  public YVideoErrorCodes_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    return newInstance(contextProvider.get());
  }

  public static YVideoErrorCodes_Factory create(Provider<Context> contextProvider) {
    return new YVideoErrorCodes_Factory(contextProvider);
  }

  /**
   * Builds the instance directly from a given Context, without going through a provider.
   */
  public static YVideoErrorCodes newInstance(Context context) {
    return new YVideoErrorCodes(context);
  }
}
