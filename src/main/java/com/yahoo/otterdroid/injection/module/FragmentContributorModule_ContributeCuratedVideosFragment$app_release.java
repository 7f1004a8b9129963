/*
 * Makes CuratedVideosFragment injectable. The nested subcomponent injects one
 * CuratedVideosFragment, and the module binds its factory into the class-keyed map of injector
 * factories under CuratedVideosFragment.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeCuratedVideosFragment$app_release.CuratedVideosFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeCuratedVideosFragment$app_release {

    /**
     * The private constructor blocks instances; the class is used for its annotations and abstract
     * binding.
     */
    private FragmentContributorModule_ContributeCuratedVideosFragment$app_release() {}

    @Subcomponent
    public interface CuratedVideosFragmentSubcomponent extends AndroidInjector<CuratedVideosFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CuratedVideosFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(CuratedVideosFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CuratedVideosFragmentSubcomponent.Factory factory);
}
