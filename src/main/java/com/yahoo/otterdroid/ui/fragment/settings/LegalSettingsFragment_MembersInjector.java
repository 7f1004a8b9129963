/*
 * The privacy manager here has the type PrivacyManager from app.config.di, not the
 * OtterPrivacyManager the privacy dashboard injectors use, so its provider and setter are separate
 * from theirs.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import app.config.di.PrivacyManager;

import javax.inject.Provider;

/**
 * Sets the child fragment injector legal settings inherits and its privacy manager.
 */
public final class LegalSettingsFragment_MembersInjector implements MembersInjector<LegalSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<PrivacyManager> privacyManagerProvider;

  public LegalSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.privacyManagerProvider = privacyManagerProvider;
  }

  public static MembersInjector<LegalSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<PrivacyManager> privacyManagerProvider) {
    return new LegalSettingsFragment_MembersInjector(childFragmentInjectorProvider, privacyManagerProvider);
  }

  /**
   * Fetches both values at call time, child injector first; if the privacy manager provider
   * throws, the child injector is already set.
   */
  @Override
  public final void injectMembers(LegalSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    injectPrivacyManager(instance, privacyManagerProvider.get());
  }

  /**
   * Stores the value as is, null included; the field must not be private for this class to reach
   * it.
   */
  public static void injectPrivacyManager(LegalSettingsFragment instance, PrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }
}
