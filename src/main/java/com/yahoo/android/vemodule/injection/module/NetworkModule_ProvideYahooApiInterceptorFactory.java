/*
 * Supplies the YahooApiMockDataInterceptor, which has no dependencies of its own. get() just
 * forwards to the static provideYahooApiInterceptor, which calls NetworkModule and null-checks the
 * result.
 */
package com.yahoo.android.vemodule.injection.module;

import com.yahoo.android.vemodule.networking.interceptor.YahooApiMockDataInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideYahooApiInterceptorFactory implements Factory<YahooApiMockDataInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideYahooApiInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public YahooApiMockDataInterceptor get() {
    // No providers are involved, so each call asks the module directly, with no arguments.
    return provideYahooApiInterceptor(module);
  }

  public static NetworkModule_ProvideYahooApiInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideYahooApiInterceptorFactory(module);
  }

  public static YahooApiMockDataInterceptor provideYahooApiInterceptor(NetworkModule instance) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideYahooApiInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
