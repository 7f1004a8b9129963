/*
 * Sets the DaggerFragment child injector and a UserManager on a ProfileSettingsFragment.
 * injectMembers reads both stored providers when called. It writes the inherited field through
 * DaggerFragment_MembersInjector and the user manager through the static setter below.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import com.yahoo.otterdroid.util.UserManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ProfileSettingsFragment_MembersInjector implements MembersInjector<ProfileSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<UserManager> userManagerProvider;

  public ProfileSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<UserManager> userManagerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ProfileSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<UserManager> userManagerProvider) {
    return new ProfileSettingsFragment_MembersInjector(childFragmentInjectorProvider, userManagerProvider);
  }

  @Override
  public final void injectMembers(ProfileSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Writes straight to the field, so it can set the user manager on its own without the providers;
   * the value is stored as is.
   */
  public static void injectUserManager(ProfileSettingsFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
