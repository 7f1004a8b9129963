/*
 * Dagger factory that builds a CookieManager2 from the application Context, then sets its
 * userManager field from the UserManager provider. That field is therefore not set by the
 * constructor, but it is filled before get() returns.
 */
package app.user.di;

import android.content.Context;

import com.yahoo.otterdroid.util.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManagerFactory implements Factory {
  public final Provider<Context> applicationContextProvider;

  public final Provider<UserManager> managerProvider;

  public UserManagerFactory(Provider<Context> applicationContextProvider,
      Provider<UserManager> managerProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public Object get() {
    CookieManager2 instance = new CookieManager2(applicationContextProvider.get());
    instance.userManager = managerProvider.get();
    return instance;
  }
}
