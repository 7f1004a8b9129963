/*
 * Builds OtterCookieManager objects in two steps: the constructor gets only an application
 * Context, and the UserManager is set afterwards through the members-injector helper. get runs
 * both steps, while newInstance alone does not assign userManager.
 */
package com.yahoo.otterdroid.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtterCookieManager_Factory implements Factory<OtterCookieManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<UserManager> userManagerProvider;

  public OtterCookieManager_Factory(Provider<Context> appContextProvider, Provider<UserManager> userManagerProvider) {

    this.appContextProvider = appContextProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public OtterCookieManager get() {
    OtterCookieManager instance = newInstance(appContextProvider.get());
    // Must follow construction; skipping it leaves userManager unassigned by this factory.
    OtterCookieManager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  public static OtterCookieManager_Factory create(Provider<Context> appContextProvider,
                                                  Provider<UserManager> userManagerProvider) {

    return new OtterCookieManager_Factory(appContextProvider, userManagerProvider);
  }

  public static OtterCookieManager newInstance(Context appContext) {
    return new OtterCookieManager(appContext);
  }

}
