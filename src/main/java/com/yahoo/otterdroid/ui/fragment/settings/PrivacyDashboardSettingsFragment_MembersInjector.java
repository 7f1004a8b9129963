/*
 * Injects a PrivacyDashboardSettingsFragment by the same path as
 * DoNotSellDashboardSettingsFragment. The inherited child injector goes through
 * DaggerFragment_MembersInjector, and the privacy manager and remote config go through the static
 * setters of BasePrivacyDashboardFragment_MembersInjector, since this class defines none.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PrivacyDashboardSettingsFragment_MembersInjector implements MembersInjector<PrivacyDashboardSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<OtterPrivacyManager> privacyManagerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  /**
   * Only stores the three providers; nothing is fetched until injectMembers runs.
   */
  public PrivacyDashboardSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<PrivacyDashboardSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new PrivacyDashboardSettingsFragment_MembersInjector(childFragmentInjectorProvider, privacyManagerProvider, remoteConfigProvider);
  }

  /**
   * Reads each provider once per call in a fixed order, and each value goes to its own field, so a
   * repeat call overwrites all three.
   */
  @Override
  public final void injectMembers(PrivacyDashboardSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    BasePrivacyDashboardFragment_MembersInjector.injectPrivacyManager(instance, privacyManagerProvider.get());
    BasePrivacyDashboardFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
  }
}
