/*
 * Registers the app's fragments with Dagger's Android injection. Each abstract method yields a
 * generated subcomponent keyed by the fragment class, and AndroidSupportInjectionModule in
 * AppComponent wires these into the support-fragment injector map. A fragment that needs injected
 * fields must have a method here; without one, injecting it fails at runtime because no injector
 * is registered for its class.
 */
package com.yahoo.otterdroid.injection.module

import com.yahoo.otterdroid.following.FollowingMenuFragment
import com.yahoo.otterdroid.following.MoreTopicsFragment
import com.yahoo.otterdroid.ui.fragment.CuratedVideosFragment
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment
import com.yahoo.otterdroid.ui.fragment.settings.AboutSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment
import com.yahoo.otterdroid.ui.fragment.settings.DoNotSellDashboardSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.FeedbackSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.LegalSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.PrivacyDashboardSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.ProfileSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.SectionReorderSettingsFragment
import com.yahoo.otterdroid.ui.fragment.settings.SupportSettingsFragment
import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment
import com.yahoo.otterdroid.ui.fragment.videoplayer.VlcSectionsMenuFragment
import com.yahoo.otterdroid.ui.fragment.welcome.WelcomeFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FragmentContributorModule {

    /**
     * The return type, not the method name, decides which fragment class gets an injector.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCuratedVideosFragment(): CuratedVideosFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSettingsMenuFragment(): SettingsMenuFragment

    @ContributesAndroidInjector
    internal abstract fun contributeVlcSectionsMenuFragment(): VlcSectionsMenuFragment

    @ContributesAndroidInjector
    internal abstract fun contributeFollowingMenuFragment(): FollowingMenuFragment

    /**
     * Injector lookup matches the exact runtime class, so this entry serves only instances whose
     * class is BaseSettingsDetailFragment itself. The settings fragments below have their own
     * entries.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeBaseSettingsFragment(): BaseSettingsDetailFragment

    @ContributesAndroidInjector
    internal abstract fun contributeAboutSettingsFragment(): AboutSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeFeedbackSettingsFragment(): FeedbackSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSupportSettingsFragment(): SupportSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeProfileSettingsFragment(): ProfileSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSectionReorderSettingsFragment(): SectionReorderSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeWelcomeFragment(): WelcomeFragment

    @ContributesAndroidInjector
    internal abstract fun contributeVideoPlayerFragment(): VideoPlayerFragment

    @ContributesAndroidInjector
    internal abstract fun contributePrivacyDashboardSettingsFragment(): PrivacyDashboardSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDoNotSellSettingsFragment(): DoNotSellDashboardSettingsFragment

    @ContributesAndroidInjector
    internal abstract fun contributeLegalSettingsFragment(): LegalSettingsFragment

    /**
     * Activities and fragments are looked up through separate injector maps, so the
     * MoreTopicsActivity entry in ActivityContributorModule does not cover this fragment.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeMoreTopicsFragment(): MoreTopicsFragment
}
