/*
 * Makes WelcomeVideoActivity injectable. The module declares its subcomponent and binds that
 * subcomponent's factory into the map of injector factories, keyed by WelcomeVideoActivity.class.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityContributorModule_ContributeWelcomeVideoActivity$app_release.WelcomeVideoActivitySubcomponent.class)
public abstract class ActivityContributorModule_ContributeWelcomeVideoActivity$app_release {

    private ActivityContributorModule_ContributeWelcomeVideoActivity$app_release() {}

    @Subcomponent
    public interface WelcomeVideoActivitySubcomponent extends AndroidInjector<WelcomeVideoActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<WelcomeVideoActivity> {
        }
    }

    @Binds
    @IntoMap
    @ClassKey(WelcomeVideoActivity.class) abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WelcomeVideoActivitySubcomponent.Factory factory);
}
