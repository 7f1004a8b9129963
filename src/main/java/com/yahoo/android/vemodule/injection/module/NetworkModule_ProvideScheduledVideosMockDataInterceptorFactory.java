/*
 * Supplies the ScheduledVideoTestInterceptor. It fetches a Context from its provider and passes it
 * to NetworkModule.provideScheduledVideosMockDataInterceptor through the static helper, which
 * refuses a null result.
 */
package com.yahoo.android.vemodule.injection.module;

import android.content.Context;

import com.yahoo.android.vemodule.networking.interceptor.ScheduledVideoTestInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideScheduledVideosMockDataInterceptorFactory implements Factory<ScheduledVideoTestInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideScheduledVideosMockDataInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScheduledVideoTestInterceptor get() {
    // The Context is fetched anew on each get(), so this factory keeps no interceptor between
    // calls.
    return provideScheduledVideosMockDataInterceptor(module, contextProvider.get());
  }

  public static NetworkModule_ProvideScheduledVideosMockDataInterceptorFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideScheduledVideosMockDataInterceptorFactory(module, contextProvider);
  }

  public static ScheduledVideoTestInterceptor provideScheduledVideosMockDataInterceptor(
      NetworkModule instance, Context context) {
    // checkNotNull turns a null return from the module into a NullPointerException with this
    // message instead of injecting null.
    return Preconditions.checkNotNull(instance.provideScheduledVideosMockDataInterceptor(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
