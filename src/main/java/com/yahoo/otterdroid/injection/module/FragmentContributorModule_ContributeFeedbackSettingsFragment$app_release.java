/*
 * Makes FeedbackSettingsFragment injectable by binding its subcomponent's factory into the
 * class-keyed injector-factory map under FeedbackSettingsFragment.class, where a dispatching
 * injector selects it by a fragment's class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.settings.FeedbackSettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeFeedbackSettingsFragment$app_release.FeedbackSettingsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeFeedbackSettingsFragment$app_release {

    private FragmentContributorModule_ContributeFeedbackSettingsFragment$app_release() {}

    /**
     * Each created subcomponent serves one fragment instance, which is handed to it through the
     * factory below.
     */
    @Subcomponent
    public interface FeedbackSettingsFragmentSubcomponent extends AndroidInjector<FeedbackSettingsFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FeedbackSettingsFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(FeedbackSettingsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FeedbackSettingsFragmentSubcomponent.Factory factory);
}
