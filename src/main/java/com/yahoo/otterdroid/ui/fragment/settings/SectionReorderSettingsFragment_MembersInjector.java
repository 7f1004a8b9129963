/*
 * Supplies a SectionReorderSettingsFragment with only the child-fragment
 * DispatchingAndroidInjector that DaggerFragment declares.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SectionReorderSettingsFragment_MembersInjector implements MembersInjector<SectionReorderSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  public SectionReorderSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  /**
   * Same as the constructor; the provider is stored and not read here.
   */
  public static MembersInjector<SectionReorderSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    return new SectionReorderSettingsFragment_MembersInjector(childFragmentInjectorProvider);
  }

  /**
   * On each call the provider is read again and DaggerFragment_MembersInjector writes the result
   * into the inherited field.
   */
  @Override
  public final void injectMembers(SectionReorderSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
  }
}
