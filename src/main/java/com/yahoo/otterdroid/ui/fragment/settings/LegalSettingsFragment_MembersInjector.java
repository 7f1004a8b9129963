package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Legal settings declares no injected fields; this sets only the child fragment injector it
 * inherits.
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
}
