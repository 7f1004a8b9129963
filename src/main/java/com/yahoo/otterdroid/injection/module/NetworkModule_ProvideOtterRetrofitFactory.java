/*
 * Yields the Retrofit from NetworkModule.provideOtterRetrofit for the Dagger graph, feeding it a
 * Context and OkHttpClient resolved from providers when get() runs rather than when the factory is
 * built.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideOtterRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Only stores the three references; no provider is queried until get() runs, so construction
   * does not touch the Context or client.
   */
  public NetworkModule_ProvideOtterRetrofitFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideOtterRetrofit(module, contextProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideOtterRetrofitFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideOtterRetrofitFactory(module, contextProvider, okHttpClientProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideOtterRetrofit(Context,OkHttpClient)}.
   */
  public static Retrofit provideOtterRetrofit(NetworkModule instance, Context context,
      OkHttpClient okHttpClient) {
    // A null from the module stops here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideOtterRetrofit(context, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
