/*
 * Makes SectionReorderSettingsFragment injectable. The module declares its subcomponent and binds
 * the subcomponent's factory into the class-keyed injector map under
 * SectionReorderSettingsFragment.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.SectionReorderSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeSectionReorderSettingsFragment$app_release.SectionReorderSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeSectionReorderSettingsFragment$app_release {

    /**
     * The private constructor blocks instances; the module works through its annotations and
     * abstract binding.
     */
    private FragmentContributorModule_ContributeSectionReorderSettingsFragment$app_release() {}

    @Subcomponent
    public interface SectionReorderSettingsFragmentSubcomponent extends AndroidInjector<SectionReorderSettingsFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SectionReorderSettingsFragment> {
        }
    }

    /**
     * Binding the factory interface rather than writing a provider method lets the map value come
     * straight from the declared subcomponent.
     */
    @Binds
    @IntoMap
    @ClassKey(SectionReorderSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SectionReorderSettingsFragmentSubcomponent.Factory factory);
}
