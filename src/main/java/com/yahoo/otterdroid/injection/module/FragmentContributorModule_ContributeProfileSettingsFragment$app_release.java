/*
 * Makes ProfileSettingsFragment injectable by binding its subcomponent's factory into the
 * class-keyed injector map under ProfileSettingsFragment.class, where a dispatching injector finds
 * it from a fragment's class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeProfileSettingsFragment$app_release.ProfileSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeProfileSettingsFragment$app_release {

    private FragmentContributorModule_ContributeProfileSettingsFragment$app_release() {}

    @Subcomponent
    public interface ProfileSettingsFragmentSubcomponent extends AndroidInjector<ProfileSettingsFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ProfileSettingsFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(ProfileSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProfileSettingsFragmentSubcomponent.Factory factory);
}
