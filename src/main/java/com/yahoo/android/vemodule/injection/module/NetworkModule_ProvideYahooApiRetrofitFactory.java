/*
 * Builds the Yahoo API Retrofit. get() pulls an OkHttpClient and a Boolean flag from its providers
 * and passes both, with the stored NetworkModule, to the static provideYahooApiRetrofit, which
 * calls the module and checks that the result is not null.
 */
package com.yahoo.android.vemodule.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideYahooApiRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Boolean> isTrustKitAvailableProvider;

  public NetworkModule_ProvideYahooApiRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Boolean> isTrustKitAvailableProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.isTrustKitAvailableProvider = isTrustKitAvailableProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are queried on every call. A null Boolean would throw NullPointerException
    // when it is unboxed for the boolean parameter.
    return provideYahooApiRetrofit(module, okHttpClientProvider.get(), isTrustKitAvailableProvider.get());
  }

  public static NetworkModule_ProvideYahooApiRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Boolean> isTrustKitAvailableProvider) {
    return new NetworkModule_ProvideYahooApiRetrofitFactory(module, okHttpClientProvider, isTrustKitAvailableProvider);
  }

  public static Retrofit provideYahooApiRetrofit(NetworkModule instance, OkHttpClient okHttpClient,
      boolean isTrustKitAvailable) {
    // A null Retrofit from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideYahooApiRetrofit(okHttpClient, isTrustKitAvailable), "Cannot return null from a non-@Nullable @Provides method");
  }
}
