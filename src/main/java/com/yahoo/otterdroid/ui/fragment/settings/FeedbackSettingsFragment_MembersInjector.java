/*
 * Gives a FeedbackSettingsFragment the child-fragment DispatchingAndroidInjector declared by
 * DaggerFragment, and nothing else.
 */
package com.yahoo.otterdroid.ui.fragment.settings;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class FeedbackSettingsFragment_MembersInjector implements MembersInjector<FeedbackSettingsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  /**
   * Keeps the provider unread; the injector object is fetched only when injectMembers runs.
   */
  public FeedbackSettingsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<FeedbackSettingsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider) {
    return new FeedbackSettingsFragment_MembersInjector(childFragmentInjectorProvider);
  }

  /**
   * Each call fetches a value anew and lets DaggerFragment_MembersInjector write it, replacing any
   * earlier one.
   */
  @Override
  public final void injectMembers(FeedbackSettingsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
  }
}
