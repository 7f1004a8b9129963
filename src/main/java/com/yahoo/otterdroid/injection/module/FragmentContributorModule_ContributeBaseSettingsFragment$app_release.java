/*
 * Makes BaseSettingsDetailFragment injectable by binding its subcomponent's factory into the
 * class-keyed injector map under BaseSettingsDetailFragment.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeBaseSettingsFragment$app_release.BaseSettingsDetailFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeBaseSettingsFragment$app_release {

    private FragmentContributorModule_ContributeBaseSettingsFragment$app_release() {}

    @Subcomponent
    public interface BaseSettingsDetailFragmentSubcomponent extends AndroidInjector<BaseSettingsDetailFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BaseSettingsDetailFragment> {
        }
    }

    /**
     * The key is this exact class. A dispatching injector that looks up entries by an instance's
     * runtime class would not match a subclass of BaseSettingsDetailFragment with it.
     */
    @Binds
    @IntoMap
    @ClassKey(BaseSettingsDetailFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BaseSettingsDetailFragmentSubcomponent.Factory factory);
}
