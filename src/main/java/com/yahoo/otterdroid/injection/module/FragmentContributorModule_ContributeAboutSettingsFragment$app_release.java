/*
 * Makes AboutSettingsFragment injectable. Its subcomponent's factory is bound into the class-keyed
 * injector-factory map under AboutSettingsFragment.class, where a dispatching injector finds it
 * from a fragment's class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.AboutSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeAboutSettingsFragment$app_release.AboutSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeAboutSettingsFragment$app_release {

    private FragmentContributorModule_ContributeAboutSettingsFragment$app_release() {}

    @Subcomponent
    public interface AboutSettingsFragmentSubcomponent extends AndroidInjector<AboutSettingsFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AboutSettingsFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(AboutSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AboutSettingsFragmentSubcomponent.Factory factory);
}
