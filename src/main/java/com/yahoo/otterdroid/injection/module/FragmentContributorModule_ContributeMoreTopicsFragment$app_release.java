/*
 * Makes MoreTopicsFragment injectable. The nested subcomponent's factory goes into the class-keyed
 * injector map under MoreTopicsFragment.class, a different key from the MoreTopicsActivity entry,
 * so the two classes get separate subcomponents.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.following.MoreTopicsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeMoreTopicsFragment$app_release.MoreTopicsFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeMoreTopicsFragment$app_release {

    private FragmentContributorModule_ContributeMoreTopicsFragment$app_release() {}

    @Subcomponent
    public interface MoreTopicsFragmentSubcomponent extends AndroidInjector<MoreTopicsFragment> {

        /**
         * Given the fragment instance, this factory builds the subcomponent that injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MoreTopicsFragment> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(MoreTopicsFragment.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MoreTopicsFragmentSubcomponent.Factory factory);
}
