/*
 * Makes LegalSettingsFragment injectable by binding its subcomponent's factory into the
 * class-keyed injector map under LegalSettingsFragment.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeLegalSettingsFragment$app_release.LegalSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeLegalSettingsFragment$app_release {

    /**
     * The private constructor blocks instances; the module acts through its annotations and
     * abstract binding.
     */
    private FragmentContributorModule_ContributeLegalSettingsFragment$app_release() {}

    @Subcomponent
    public interface LegalSettingsFragmentSubcomponent extends AndroidInjector<LegalSettingsFragment> {

        /**
         * The factory receives the LegalSettingsFragment and returns a subcomponent that injects
         * it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LegalSettingsFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(LegalSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LegalSettingsFragmentSubcomponent.Factory factory);
}
