/*
 * Makes PrivacyDashboardSettingsFragment injectable. The module declares a subcomponent for it and
 * binds that subcomponent's factory into the class-keyed injector map under
 * PrivacyDashboardSettingsFragment.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.PrivacyDashboardSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributePrivacyDashboardSettingsFragment$app_release.PrivacyDashboardSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributePrivacyDashboardSettingsFragment$app_release {

    private FragmentContributorModule_ContributePrivacyDashboardSettingsFragment$app_release() {}

    /**
     * The subcomponent injects one PrivacyDashboardSettingsFragment instance, passed in through
     * its factory.
     */
    @Subcomponent
    public interface PrivacyDashboardSettingsFragmentSubcomponent extends AndroidInjector<PrivacyDashboardSettingsFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PrivacyDashboardSettingsFragment> {
        }
    }

    /**
     * Dagger rejects a second entry under the same class key in this map.
     */
    @Binds
    @IntoMap
    @ClassKey(PrivacyDashboardSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PrivacyDashboardSettingsFragmentSubcomponent.Factory factory);
}
