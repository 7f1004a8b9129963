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

  public LegalSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<LegalSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    return new LegalSettingsFragment_MembersInjector(childFragmentInjectorProvider);
  }

  @Override
  public final void injectMembers(LegalSettingsFragment instance) {
    // Without this line the inherited injector field would stay unset.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectPrivacyManager(LegalSettingsFragment instance, PrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }
}
