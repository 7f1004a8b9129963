/*
 * Adds WelcomeFragment to dagger.android injection by declaring a subcomponent for it and binding
 * that subcomponent's factory into the injector map under WelcomeFragment.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeWelcomeFragment$app_release.WelcomeFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeWelcomeFragment$app_release {
  private FragmentContributorModule_ContributeWelcomeFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(WelcomeFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WelcomeFragmentSubcomponent.Factory builder);

  /**
   * The subcomponent's only job is to inject WelcomeFragment; its nested Factory is what the map
   * entry above exposes.
   */
  @Subcomponent
  public interface WelcomeFragmentSubcomponent extends AndroidInjector<WelcomeFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<WelcomeFragment> {}
  }
}
