/*
 * Supplies CuratedVideosApi instances to the Dagger graph by pulling a Retrofit from its provider
 * and handing it to NetworkModule.provideCuratedVideosApi, rejecting a null result.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.network.CuratedVideosApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideCuratedVideosApiFactory implements Factory<CuratedVideosApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideCuratedVideosApiFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * No caching here: every call fetches a Retrofit and invokes the module method again, so whether
   * instances are shared depends on the scope wrapped around this factory.
   */
  @Override
  public CuratedVideosApi get() {
    return provideCuratedVideosApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideCuratedVideosApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideCuratedVideosApiFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideCuratedVideosApi(Retrofit)}.
   */
  public static CuratedVideosApi provideCuratedVideosApi(NetworkModule instance,
      Retrofit retrofit) {
    // Throws NullPointerException with the quoted message if the module returns null.
    return Preconditions.checkNotNull(instance.provideCuratedVideosApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
