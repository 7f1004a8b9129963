/*
 * Dagger factory for YahooApiMockDataInterceptor, which takes no arguments. create always returns
 * the one shared factory held in InstanceHolder, while get and newInstance build a new interceptor
 * on every call.
 */
package com.yahoo.android.vemodule.networking.interceptor;

import dagger.internal.Factory;

public final class YahooApiMockDataInterceptor_Factory implements Factory<YahooApiMockDataInterceptor> {
  @Override
  public YahooApiMockDataInterceptor get() {
    return newInstance();
  }

  public static YahooApiMockDataInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static YahooApiMockDataInterceptor newInstance() {
    return new YahooApiMockDataInterceptor();
  }

  private static final class InstanceHolder {
    private static final YahooApiMockDataInterceptor_Factory INSTANCE = new YahooApiMockDataInterceptor_Factory();
  }
}
