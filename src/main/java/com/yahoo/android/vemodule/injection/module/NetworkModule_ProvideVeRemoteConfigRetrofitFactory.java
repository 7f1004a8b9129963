/*
 * Builds the remote-config Retrofit. get() draws an OkHttpClient from its provider, and the static
 * provideVeRemoteConfigRetrofit passes it to NetworkModule; unlike the logger and Yahoo API
 * Retrofit factories, it takes no Boolean flag.
 */
package com.yahoo.android.vemodule.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideVeRemoteConfigRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideVeRemoteConfigRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The client is requested on each call; the factory holds only the module and the provider.
    return provideVeRemoteConfigRetrofit(module, okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideVeRemoteConfigRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideVeRemoteConfigRetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideVeRemoteConfigRetrofit(NetworkModule instance,
      OkHttpClient okHttpClient) {
    // A null Retrofit from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideVeRemoteConfigRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
