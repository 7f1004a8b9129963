/*
 * Supplies a MoreTopicsActivity with its UserManager: injectMembers fetches one value from the
 * stored provider and hands it to the static injectUserManager, which assigns the activity's
 * userManager field.
 */
package com.yahoo.otterdroid.following;

import com.yahoo.otterdroid.util.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoreTopicsActivity_MembersInjector implements MembersInjector<MoreTopicsActivity> {
    private final Provider<UserManager> userManagerProvider;

    public MoreTopicsActivity_MembersInjector(Provider<UserManager> userManagerProvider) {
        this.userManagerProvider = userManagerProvider;
    }

    public static MembersInjector<MoreTopicsActivity> create(Provider<UserManager> userManagerProvider) {
        return new MoreTopicsActivity_MembersInjector(userManagerProvider);
    }

    @Override
    public void injectMembers(MoreTopicsActivity instance) {
        injectUserManager(instance, userManagerProvider.get());
    }

    /**
     * Can be called without a provider; it overwrites any value the field already holds.
     */
    public static void injectUserManager(MoreTopicsActivity instance, UserManager userManager) {
        instance.userManager = userManager;
    }
}
