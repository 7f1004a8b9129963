/*
 * Builds a Retrofit for the Dagger graph by calling
 * NetworkModule.provideOtterDebugMessageWebhookRetrofit with a Context and an OkHttpClient taken
 * from providers. It is one of several factories here that yield Retrofit, differing in which
 * module method they call and which inputs they pass.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideOtterDebugMessageWebhookRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideOtterDebugMessageWebhookRetrofitFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * Each call fetches fresh inputs from both providers, Context first, and asks the module again;
   * nothing is cached in this class.
   */
  @Override
  public Retrofit get() {
    return provideOtterDebugMessageWebhookRetrofit(module, contextProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideOtterDebugMessageWebhookRetrofitFactory create(
      NetworkModule module, Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideOtterDebugMessageWebhookRetrofitFactory(module, contextProvider, okHttpClientProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideOtterDebugMessageWebhookRetrofit(Context,OkHttpClient)}.
   */
  public static Retrofit provideOtterDebugMessageWebhookRetrofit(NetworkModule instance,
      Context context, OkHttpClient okHttpClient) {
    // A null Retrofit is turned into a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideOtterDebugMessageWebhookRetrofit(context, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
