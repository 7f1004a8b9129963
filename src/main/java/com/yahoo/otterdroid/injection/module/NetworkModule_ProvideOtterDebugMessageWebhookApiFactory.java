/*
 * Supplies OtterDebugMessageWebhookApi to the Dagger graph: get() draws a Retrofit from its
 * provider, passes it to NetworkModule.provideOtterDebugMessageWebhookApi via the static proxy,
 * and the proxy refuses a null result.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.webhook.OtterDebugMessageWebhookApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideOtterDebugMessageWebhookApiFactory implements Factory<OtterDebugMessageWebhookApi> {
  private final NetworkModule module;

  /**
   * Which Retrofit this provider yields is decided where the factory is created; the type alone
   * does not tell apart the several Retrofit-returning methods NetworkModule offers.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideOtterDebugMessageWebhookApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OtterDebugMessageWebhookApi get() {
    return provideOtterDebugMessageWebhookApi(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideOtterDebugMessageWebhookApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideOtterDebugMessageWebhookApiFactory(module, retrofitProvider);
  }

  /**
   * Proxies {@link NetworkModule#provideOtterDebugMessageWebhookApi(Retrofit)}.
   */
  public static OtterDebugMessageWebhookApi provideOtterDebugMessageWebhookApi(NetworkModule instance,
      Retrofit retrofit) {
    // Fails with NullPointerException, carrying the quoted message, when the module returns null.
    return Preconditions.checkNotNull(instance.provideOtterDebugMessageWebhookApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
