/*
 * Gives a BaseSettingsDetailFragment only the child-fragment DispatchingAndroidInjector that
 * DaggerFragment declares; it fills no other field.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BaseSettingsDetailFragment_MembersInjector implements MembersInjector<BaseSettingsDetailFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  public BaseSettingsDetailFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<BaseSettingsDetailFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    return new BaseSettingsDetailFragment_MembersInjector(childFragmentInjectorProvider);
  }

  /**
   * Fetches the injector from the provider on each call and hands it to
   * DaggerFragment_MembersInjector, which writes the inherited field.
   */
  @Override
  public final void injectMembers(BaseSettingsDetailFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
  }
}
