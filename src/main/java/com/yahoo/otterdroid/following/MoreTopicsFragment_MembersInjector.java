/*
 * Fills the dependency fields of a MoreTopicsFragment that already exists. injectMembers first
 * passes the child fragment injector to DaggerFragment_MembersInjector, then sets userManager,
 * followingRepo, settings and veModule in that order, drawing one value from each stored provider
 * per call. Compared with FollowingMenuFragment_MembersInjector, it also injects Settings. Each
 * static setter can be used alone to place a single value.
 */
package com.yahoo.otterdroid.following;

import androidx.fragment.app.Fragment;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.util.UserManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class MoreTopicsFragment_MembersInjector implements MembersInjector<MoreTopicsFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

    private final Provider<UserManager> userManagerProvider;

    /**
     * Same FollowingRepository dependency that FollowingMenuFragment_MembersInjector injects into
     * the menu fragment; whether both fragments receive one shared instance depends on the
     * provider passed in.
     */
    private final Provider<FollowingRepository> followingRepoProvider;

    private final Provider<Settings> settingsProvider;

    private final Provider<VEModule> veModuleProvider;

    public MoreTopicsFragment_MembersInjector(
            Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
            Provider<UserManager> userManagerProvider, Provider<FollowingRepository> followingRepoProvider,
            Provider<Settings> settingsProvider, Provider<VEModule> veModuleProvider) {
        this.childFragmentInjectorProvider = childFragmentInjectorProvider;
        this.userManagerProvider = userManagerProvider;
        this.followingRepoProvider = followingRepoProvider;
        this.settingsProvider = settingsProvider;
        this.veModuleProvider = veModuleProvider;
    }

    public static MembersInjector<MoreTopicsFragment> create(
            Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
            Provider<UserManager> userManagerProvider, Provider<FollowingRepository> followingRepoProvider,
            Provider<Settings> settingsProvider, Provider<VEModule> veModuleProvider) {
        return new MoreTopicsFragment_MembersInjector(childFragmentInjectorProvider, userManagerProvider, followingRepoProvider, settingsProvider, veModuleProvider);
    }

    @Override
    public void injectMembers(MoreTopicsFragment instance) {
        // Providers are asked in this order. If one throws, the fields after it stay unset, while
        // the fields assigned before it keep their new values.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
        injectUserManager(instance, userManagerProvider.get());
        injectFollowingRepo(instance, followingRepoProvider.get());
        injectSettings(instance, settingsProvider.get());
        injectVeModule(instance, veModuleProvider.get());
    }

    public static void injectUserManager(MoreTopicsFragment instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    public static void injectFollowingRepo(MoreTopicsFragment instance,
            FollowingRepository followingRepo) {
        // Direct field assignment; the fragment's followingRepo field must stay visible to this
        // class.
        instance.followingRepo = followingRepo;
    }

    public static void injectSettings(MoreTopicsFragment instance, Settings settings) {
        // Plain assignment with no null check; a null Settings is stored as given.
        instance.settings = settings;
    }

    public static void injectVeModule(MoreTopicsFragment instance, VEModule veModule) {
        instance.veModule = veModule;
    }
}
