/*
 * Fills the userManager field of an existing OtterCookieManager, either from the held Provider via
 * injectMembers or from a caller-supplied value via the static helper that the factory also uses.
 */
package com.yahoo.otterdroid.util;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtterCookieManager_MembersInjector implements MembersInjector<OtterCookieManager> {
  private final Provider<UserManager> userManagerProvider;

  public OtterCookieManager_MembersInjector(Provider<UserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<OtterCookieManager> create(Provider<UserManager> userManagerProvider) {
    return new OtterCookieManager_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(OtterCookieManager instance) {

    injectUserManager(instance, userManagerProvider.get());
  }

  public static void injectUserManager(OtterCookieManager instance, UserManager userManager) {
    // Direct field write; it needs package access and replaces any earlier value.
    instance.userManager = userManager;
  }

}
