/*
 * Builds OtterAuthManager objects for Dagger from two providers, an AuthApi and a Context,
 * resolved afresh on every get call; create and newInstance offer the same construction, one from
 * providers and one from ready values.
 */
package com.yahoo.otterdroid.util;

import android.content.Context;

import com.yahoo.otterdroid.network.AuthApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtterAuthManager_Factory
    implements Factory<OtterAuthManager> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<Context> contextProvider;

  public OtterAuthManager_Factory(Provider<AuthApi> authApiProvider,
      Provider<Context> contextProvider) {
    this.authApiProvider = authApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OtterAuthManager get() {
    // Arguments are resolved in constructor order: AuthApi first, then Context.
    return new OtterAuthManager(authApiProvider.get(), contextProvider.get());
  }

  public static OtterAuthManager_Factory create(
      Provider<AuthApi> authApiProvider, Provider<Context> contextProvider) {
    return new OtterAuthManager_Factory(authApiProvider, contextProvider);
  }

  public static OtterAuthManager newInstance(AuthApi authApi,
      Context context) {
    return new OtterAuthManager(authApi, context);
  }
}
