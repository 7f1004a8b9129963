/*
 * Builds the OkHttpClient for Dagger. get() takes a Context and an HttpLoggingInterceptor from its
 * providers and hands them to NetworkModule.provideOkHttp through the static provideOkHttp, which
 * also checks that the result is not null.
 */
package com.yahoo.android.vemodule.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public NetworkModule_ProvideOkHttpFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are asked on each call. Whether the same client is reused depends on how the
    // component wraps this factory, not on this class.
    return provideOkHttp(module, contextProvider.get(), loggingInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpFactory(module, contextProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient provideOkHttp(NetworkModule instance, Context context,
      HttpLoggingInterceptor loggingInterceptor) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideOkHttp(context, loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
