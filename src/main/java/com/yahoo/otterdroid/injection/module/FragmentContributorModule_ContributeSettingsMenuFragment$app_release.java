/*
 * Registers a Dagger subcomponent that injects SettingsMenuFragment and places its factory in the
 * dagger.android injector map under SettingsMenuFragment.class, so a lookup by the fragment's
 * class finds this factory.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeSettingsMenuFragment$app_release.SettingsMenuFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeSettingsMenuFragment$app_release {
  private FragmentContributorModule_ContributeSettingsMenuFragment$app_release() {}

  /**
   * Adds the subcomponent's Factory to the map as an AndroidInjector.Factory<?>; the class key
   * must be unique among the map's entries.
   */
  @Binds
  @IntoMap
  @ClassKey(SettingsMenuFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SettingsMenuFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SettingsMenuFragmentSubcomponent extends AndroidInjector<SettingsMenuFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsMenuFragment> {}
  }
}
