/*
 * A Dagger factory for AuthApi. get resolves the Retrofit provider and passes the result to
 * NetworkModule.provideAuthApi through the static proxy, which rejects null. Both the factory and
 * the proxy can be used directly, so code holding a Retrofit instance can skip the provider.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.network.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies AuthApi from the injected Retrofit, creating a new one per call unless the binding
 * is scoped.
 */
public final class NetworkModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final NetworkModule module;

  /**
   * Held as a provider rather than a Retrofit instance, so building this factory does not build
   * Retrofit.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAuthApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    // The Retrofit dependency is resolved only at request time.
    return provideAuthApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideAuthApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    // No provider is called here; create only stores the two references.
    return new NetworkModule_ProvideAuthApiFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideAuthApi(Retrofit)}.
   */
  public static AuthApi provideAuthApi(NetworkModule instance, Retrofit retrofit) {
    // Guards against a null AuthApi by throwing NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideAuthApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
