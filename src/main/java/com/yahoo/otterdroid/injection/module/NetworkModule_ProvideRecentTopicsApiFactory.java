/*
 * Supplies RecentTopicsApi to the Dagger graph by handing a provider-supplied Retrofit to
 * NetworkModule.provideRecentTopicsApi through the static proxy, which rejects a null result.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.network.RecentTopicsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRecentTopicsApiFactory implements Factory<RecentTopicsApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideRecentTopicsApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Every call resolves the Retrofit and invokes the module anew; any sharing of instances comes
   * from scoping outside this class.
   */
  @Override
  public RecentTopicsApi get() {
    return provideRecentTopicsApi(module, retrofitProvider.get());
  }

  /**
   * Static entry point for wiring code; equivalent to calling the constructor.
   */
  public static NetworkModule_ProvideRecentTopicsApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideRecentTopicsApiFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideRecentTopicsApi(Retrofit)}.
   */
  public static RecentTopicsApi provideRecentTopicsApi(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideRecentTopicsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
