/*
 * Injects a BasePrivacyDashboardFragment with the DaggerFragment child injector, a privacy manager
 * and a remote config. Its two static setters are shared: the injectors for
 * DoNotSellDashboardSettingsFragment and PrivacyDashboardSettingsFragment call them to fill the
 * same fields on their fragments. Changing what a setter writes therefore changes those two
 * injectors as well.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BasePrivacyDashboardFragment_MembersInjector implements MembersInjector<BasePrivacyDashboardFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<OtterPrivacyManager> privacyManagerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public BasePrivacyDashboardFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<BasePrivacyDashboardFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new BasePrivacyDashboardFragment_MembersInjector(childFragmentInjectorProvider, privacyManagerProvider, remoteConfigProvider);
  }

  /**
   * Reads each provider once per call, in the order child injector, privacy manager, remote
   * config; a provider that throws stops the remaining steps.
   */
  @Override
  public final void injectMembers(BasePrivacyDashboardFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    injectPrivacyManager(instance, privacyManagerProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Takes the base type, so any fragment assignable to BasePrivacyDashboardFragment can be passed,
   * which is how the two subclass injectors reuse it.
   */
  public static void injectPrivacyManager(BasePrivacyDashboardFragment instance,
      OtterPrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }

  public static void injectRemoteConfig(BasePrivacyDashboardFragment instance,
      RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
