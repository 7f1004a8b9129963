/*
 * Declares a Dagger subcomponent for SupportSettingsFragment and binds its factory into the
 * class-keyed injector map, which dagger.android consults to inject the fragment's members.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.SupportSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeSupportSettingsFragment$app_release.SupportSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeSupportSettingsFragment$app_release {
  /**
   * Private and empty: the class only carries binding declarations and is never created.
   */
  private FragmentContributorModule_ContributeSupportSettingsFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(SupportSettingsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SupportSettingsFragmentSubcomponent.Factory builder);

  /**
   * Extending AndroidInjector<SupportSettingsFragment> gives the subcomponent its inject method
   * for that fragment type.
   */
  @Subcomponent
  public interface SupportSettingsFragmentSubcomponent extends AndroidInjector<SupportSettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SupportSettingsFragment> {}
  }
}
