/*
 * Injects dependencies into a FollowingMenuFragment that already exists. injectMembers reads one
 * value from each of four providers. The child fragment injector goes through
 * DaggerFragment_MembersInjector first; followingRepo, userManager and veModule are then set by
 * this class's own static methods. Each static setter can also be called alone with a value
 * already in hand, and it simply overwrites its field.
 */
package com.yahoo.otterdroid.following;

import androidx.fragment.app.Fragment;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.util.UserManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class FollowingMenuFragment_MembersInjector implements MembersInjector<FollowingMenuFragment> {
    /**
     * Source of the DispatchingAndroidInjector handed to DaggerFragment_MembersInjector for the
     * fragment's base-class field.
     */
    private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

    private final Provider<FollowingRepository> followingRepoProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<VEModule> veModuleProvider;

    public FollowingMenuFragment_MembersInjector(
            Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
            Provider<FollowingRepository> followingRepoProvider, Provider<UserManager> userManagerProvider,
            Provider<VEModule> veModuleProvider) {
        this.childFragmentInjectorProvider = childFragmentInjectorProvider;
        this.followingRepoProvider = followingRepoProvider;
        this.userManagerProvider = userManagerProvider;
        this.veModuleProvider = veModuleProvider;
    }

    public static MembersInjector<FollowingMenuFragment> create(
            Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
            Provider<FollowingRepository> followingRepoProvider, Provider<UserManager> userManagerProvider,
            Provider<VEModule> veModuleProvider) {
        return new FollowingMenuFragment_MembersInjector(childFragmentInjectorProvider, followingRepoProvider, userManagerProvider, veModuleProvider);
    }

    @Override
    public void injectMembers(FollowingMenuFragment instance) {
        // Base-class injection runs before this class's own fields. Each provider's get is called
        // once per injectMembers call, so calling injectMembers again asks all four providers
        // again.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
        injectFollowingRepo(instance, followingRepoProvider.get());
        injectUserManager(instance, userManagerProvider.get());
        injectVeModule(instance, veModuleProvider.get());
    }

    public static void injectFollowingRepo(FollowingMenuFragment instance, FollowingRepository followingRepo) {
        // Plain field assignment with no null check; the fragment must expose this field to the
        // injector.
        instance.followingRepo = followingRepo;
    }

    public static void injectUserManager(FollowingMenuFragment instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    public static void injectVeModule(FollowingMenuFragment instance, VEModule veModule) {
        instance.veModule = veModule;
    }
}
