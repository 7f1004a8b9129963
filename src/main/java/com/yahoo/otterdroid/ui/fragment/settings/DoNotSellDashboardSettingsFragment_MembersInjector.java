/*
 * Injects a DoNotSellDashboardSettingsFragment with the same three values as its base privacy
 * dashboard: the DaggerFragment child injector, a privacy manager and a remote config. It has no
 * setters of its own. Instead, injectMembers passes each provider's result to the setters of
 * DaggerFragment_MembersInjector and BasePrivacyDashboardFragment_MembersInjector.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class DoNotSellDashboardSettingsFragment_MembersInjector implements MembersInjector<DoNotSellDashboardSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<OtterPrivacyManager> privacyManagerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public DoNotSellDashboardSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<DoNotSellDashboardSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new DoNotSellDashboardSettingsFragment_MembersInjector(childFragmentInjectorProvider, privacyManagerProvider, remoteConfigProvider);
  }

  /**
   * Each call reads all three providers again and overwrites the fields.
   */
  @Override
  public final void injectMembers(DoNotSellDashboardSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    // Reusing the base injector's setters means these fields are written exactly as for the base
    // fragment, and any change to those setters applies here too.
    BasePrivacyDashboardFragment_MembersInjector.injectPrivacyManager(instance, privacyManagerProvider.get());
    BasePrivacyDashboardFragment_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
  }
}
