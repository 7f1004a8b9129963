/*
 * Supplies an AboutSettingsFragment with the child-fragment android injector it inherits from
 * DaggerFragment, and with its auth manager and settings. injectMembers pulls one value from each
 * stored Provider in turn and writes it to the fragment. It delegates the inherited field to
 * DaggerFragment_MembersInjector and writes the two own fields through the static setters.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.util.OtterAuthManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class AboutSettingsFragment_MembersInjector implements MembersInjector<AboutSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<OtterAuthManager> authManagerProvider;

  private final Provider<Settings> settingsProvider;

  public AboutSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterAuthManager> authManagerProvider, Provider<Settings> settingsProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.authManagerProvider = authManagerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<AboutSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterAuthManager> authManagerProvider, Provider<Settings> settingsProvider) {
    return new AboutSettingsFragment_MembersInjector(childFragmentInjectorProvider, authManagerProvider, settingsProvider);
  }

  /**
   * Providers are read on every call, so re-injecting replaces all three fields with whatever the
   * providers return at that time.
   */
  @Override
  public final void injectMembers(AboutSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  /**
   * Writes the field directly without checks, so it can set just this one field without going
   * through injectMembers.
   */
  public static void injectAuthManager(AboutSettingsFragment instance,
      OtterAuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectSettings(AboutSettingsFragment instance, Settings settings) {
    instance.settings = settings;
  }
}
