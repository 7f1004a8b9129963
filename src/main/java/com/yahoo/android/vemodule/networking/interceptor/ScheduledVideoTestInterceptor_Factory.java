/*
 * Dagger factory that supplies ScheduledVideoTestInterceptor. get reads an application Context
 * from the provider on each call and passes it to newInstance, which builds a new interceptor,
 * while create only wraps the provider in a new factory.
 */
package com.yahoo.android.vemodule.networking.interceptor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduledVideoTestInterceptor_Factory implements Factory<ScheduledVideoTestInterceptor> {
  private final Provider<Context> appContextProvider;

  public ScheduledVideoTestInterceptor_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ScheduledVideoTestInterceptor get() {
    return newInstance(appContextProvider.get());
  }

  public static ScheduledVideoTestInterceptor_Factory create(Provider<Context> appContextProvider) {
    return new ScheduledVideoTestInterceptor_Factory(appContextProvider);
  }

  public static ScheduledVideoTestInterceptor newInstance(Context appContext) {
    return new ScheduledVideoTestInterceptor(appContext);
  }
}
