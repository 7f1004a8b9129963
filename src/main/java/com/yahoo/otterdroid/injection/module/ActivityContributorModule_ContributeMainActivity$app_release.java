/*
 * Makes MainActivity injectable. The nested subcomponent's factory is bound into a map keyed by
 * MainActivity.class, where a dispatching injector finds the factory that matches an activity's
 * class. That factory then builds a subcomponent that injects the activity.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.activity.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityContributorModule_ContributeMainActivity$app_release.MainActivitySubcomponent.class)
public abstract class ActivityContributorModule_ContributeMainActivity$app_release {

    private ActivityContributorModule_ContributeMainActivity$app_release() {
    }

    @Subcomponent
    public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MainActivity> {
        }
    }

    /**
     * Dagger rejects two entries under one class key in a map, so one module per graph may
     * contribute MainActivity.
     */
    @Binds
    @IntoMap
    @ClassKey(MainActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory factory);
}
