/*
 * Builds the logger Retrofit for Dagger. get() pulls an OkHttpClient and a Boolean flag from its
 * providers and passes them, with the stored NetworkModule, to the static provideLoggerRetrofit,
 * which calls the module and rejects a null result.
 */
package com.yahoo.android.vemodule.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLoggerRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  private final Provider<Boolean> isTrustKitAvailableProvider;
  
  public NetworkModule_ProvideLoggerRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Boolean> isTrustKitAvailableProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.isTrustKitAvailableProvider = isTrustKitAvailableProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are asked again on every call, so this factory caches nothing. A null Boolean
    // would throw NullPointerException when it is unboxed to the boolean parameter.
    return provideLoggerRetrofit(module, okHttpClientProvider.get(), isTrustKitAvailableProvider.get());
  }

  public static NetworkModule_ProvideLoggerRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Boolean> isTrustKitAvailableProvider) {
    return new NetworkModule_ProvideLoggerRetrofitFactory(module, okHttpClientProvider, isTrustKitAvailableProvider);
  }

  public static Retrofit provideLoggerRetrofit(NetworkModule instance,
      OkHttpClient okHttpClient, boolean isTrustKitAvailable) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideLoggerRetrofit(okHttpClient, isTrustKitAvailable), "Cannot return null from a non-@Nullable @Provides method");
  }
}
