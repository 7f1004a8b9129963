/*
 * Fills the one inherited DaggerFragment child injector on a SupportSettingsFragment, and no other
 * field.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SupportSettingsFragment_MembersInjector implements MembersInjector<SupportSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  /**
   * Holds the provider unread until injectMembers runs.
   */
  public SupportSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<SupportSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    return new SupportSettingsFragment_MembersInjector(childFragmentInjectorProvider);
  }

  /**
   * Calls the provider on every injection and passes its result to DaggerFragment_MembersInjector,
   * which writes the field.
   */
  @Override
  public final void injectMembers(SupportSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
  }
}
