/*
 * Makes MoreTopicsActivity injectable by placing its subcomponent's factory in the class-keyed
 * injector map. When injection is requested for a MoreTopicsActivity, that factory creates a
 * subcomponent for the instance, which then fills its members.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.following.MoreTopicsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityContributorModule_ContributeMoreTopicsActivity$app_release.MoreTopicsActivitySubcomponent.class)
public abstract class ActivityContributorModule_ContributeMoreTopicsActivity$app_release {

    /**
     * The private constructor blocks instances; the class serves through its annotations and
     * abstract binding.
     */
    private ActivityContributorModule_ContributeMoreTopicsActivity$app_release() {}

    @Subcomponent
    public interface MoreTopicsActivitySubcomponent extends AndroidInjector<MoreTopicsActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MoreTopicsActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(MoreTopicsActivity.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MoreTopicsActivitySubcomponent.Factory factory);
}
