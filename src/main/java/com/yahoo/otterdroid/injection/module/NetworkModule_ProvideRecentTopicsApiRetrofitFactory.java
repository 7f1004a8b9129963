/*
 * Builds a Retrofit for the Dagger graph from RemoteConfig and an OkHttpClient, both resolved from
 * providers at call time and passed to NetworkModule.provideRecentTopicsApiRetrofit. Unlike the
 * other Retrofit factories here, it takes a RemoteConfig in place of an Android Context, so the
 * module receives the config as it stands at the moment get() runs.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.config.RemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRecentTopicsApiRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRecentTopicsApiRetrofitFactory(NetworkModule module,
      Provider<RemoteConfig> remoteConfigProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.remoteConfigProvider = remoteConfigProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // RemoteConfig is resolved before the OkHttpClient, following Java's left-to-right argument
    // order.
    return provideRecentTopicsApiRetrofit(module, remoteConfigProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRecentTopicsApiRetrofitFactory create(NetworkModule module,
      Provider<RemoteConfig> remoteConfigProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRecentTopicsApiRetrofitFactory(module, remoteConfigProvider, okHttpClientProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideRecentTopicsApiRetrofit(RemoteConfig,OkHttpClient)}.
   */
  public static Retrofit provideRecentTopicsApiRetrofit(NetworkModule instance,
      RemoteConfig remoteConfig, OkHttpClient okHttpClient) {
    // Null from the module becomes a NullPointerException with the quoted message.
    return Preconditions.checkNotNull(instance.provideRecentTopicsApiRetrofit(remoteConfig, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
