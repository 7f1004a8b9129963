/*
 * Makes FollowingMenuFragment injectable. Its subcomponent's factory is bound into the class-keyed
 * injector map under FollowingMenuFragment.class and is used to build a subcomponent that fills a
 * fragment instance's @Inject members.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.following.FollowingMenuFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeFollowingMenuFragment$app_release.FollowingMenuFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeFollowingMenuFragment$app_release {

    private FragmentContributorModule_ContributeFollowingMenuFragment$app_release() {}

    @Subcomponent
    public interface FollowingMenuFragmentSubcomponent extends AndroidInjector<FollowingMenuFragment> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<FollowingMenuFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(FollowingMenuFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FollowingMenuFragmentSubcomponent.Factory factory);
}
