/*
 * Dagger factory that builds a new auth manager on each get() from the AuthApi and application
 * Context providers, passed in that order; the field named authenticationNetworkTypeProvider is
 * the one that supplies the AuthApi.
 */
package app.user.di;

import android.content.Context;

import app.api.AuthApi;

import com.yahoo.otterdroid.util.OtterAuthManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtterAuthManagerFactory implements Factory {
  public final Provider<AuthApi> authenticationNetworkTypeProvider;

  public final Provider<Context> applicationContextProvider;

  public OtterAuthManagerFactory(Provider<AuthApi> authenticationNetworkTypeProvider,
      Provider<Context> applicationContextProvider) {
    this.authenticationNetworkTypeProvider = authenticationNetworkTypeProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public Object get() {
    return new OtterAuthManager(authenticationNetworkTypeProvider.get(), applicationContextProvider.get());
  }
}
