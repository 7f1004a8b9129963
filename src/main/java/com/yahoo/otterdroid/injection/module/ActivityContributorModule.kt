/*
 * Registers three activities with Dagger's Android injection, so each gets a generated
 * subcomponent that can fill its fields from the application graph and its singletons.
 */
package com.yahoo.otterdroid.injection.module

import com.yahoo.otterdroid.following.MoreTopicsActivity
import com.yahoo.otterdroid.ui.activity.MainActivity
import com.yahoo.otterdroid.ui.activity.WelcomeVideoActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
internal abstract class ActivityContributorModule {

    @ContributesAndroidInjector
    internal abstract fun contributeMainActivity(): MainActivity

    @ContributesAndroidInjector
    internal abstract fun contributeWelcomeVideoActivity(): WelcomeVideoActivity

    @ContributesAndroidInjector
    internal abstract fun contributeMoreTopicsActivity(): MoreTopicsActivity

}
