/*
 * Makes DoNotSellDashboardSettingsFragment injectable. The module declares a subcomponent for it
 * and binds that subcomponent's factory into the class-keyed injector map, so injection for that
 * fragment class finds the factory.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.DoNotSellDashboardSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeDoNotSellSettingsFragment$app_release.DoNotSellDashboardSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeDoNotSellSettingsFragment$app_release {

    private FragmentContributorModule_ContributeDoNotSellSettingsFragment$app_release() {}

    @Subcomponent
    public interface DoNotSellDashboardSettingsFragmentSubcomponent extends AndroidInjector<DoNotSellDashboardSettingsFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<DoNotSellDashboardSettingsFragment> {
        }
    }

    /**
     * The map key is DoNotSellDashboardSettingsFragment.class; Dagger rejects a duplicate key in
     * the same map.
     */
    @Binds
    @IntoMap
    @ClassKey(DoNotSellDashboardSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DoNotSellDashboardSettingsFragmentSubcomponent.Factory factory);
}
