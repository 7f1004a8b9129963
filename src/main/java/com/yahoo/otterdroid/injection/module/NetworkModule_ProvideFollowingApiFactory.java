/*
 * Builds FollowingApi for the Dagger graph: get() takes a Retrofit from the held provider, passes
 * it with the stored NetworkModule to the static proxy, and the proxy null-checks what the module
 * returns.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.network.FollowingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideFollowingApiFactory implements Factory<FollowingApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideFollowingApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FollowingApi get() {
    // Resolves the Retrofit on every call; the factory keeps no result between calls.
    return provideFollowingApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideFollowingApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideFollowingApiFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideFollowingApi(Retrofit)}.
   */
  public static FollowingApi provideFollowingApi(NetworkModule instance, Retrofit retrofit) {
    // A null from provideFollowingApi fails here with NullPointerException rather than reaching an
    // injection site.
    return Preconditions.checkNotNull(instance.provideFollowingApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
