/*
 * Produces the OkHttpClient for the Dagger graph from an Android Context and an
 * HttpLoggingInterceptor, both obtained from providers at call time and passed to
 * NetworkModule.provideOkHttp. The static create method and proxy let other wiring build the
 * factory or call the module method directly, and the proxy turns a null client into an immediate
 * failure.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  public NetworkModule_ProvideOkHttpFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the Context provider is queried before the
    // interceptor provider on each call.
    return provideOkHttp(module, contextProvider.get(), interceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new NetworkModule_ProvideOkHttpFactory(module, contextProvider, interceptorProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideOkHttp(Context,HttpLoggingInterceptor)}.
   */
  public static OkHttpClient provideOkHttp(NetworkModule instance, Context context,
      HttpLoggingInterceptor interceptor) {
    return Preconditions.checkNotNull(instance.provideOkHttp(context, interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
