/*
 * Supplies FollowingRepository objects from seven providers. get asks each provider for one value
 * and passes the results, in constructor order, to newInstance, which calls the
 * FollowingRepository constructor. The create method and the constructor only store the providers,
 * so no dependency is requested until get runs. newInstance can also be called directly when all
 * seven values are already at hand.
 */
package com.yahoo.otterdroid.following;

import android.content.Context;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.db.OtterDatabase;
import com.yahoo.otterdroid.network.FollowingApi;
import com.yahoo.otterdroid.util.OtterAuthManager;
import com.yahoo.otterdroid.util.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FollowingRepository_Factory implements Factory<FollowingRepository> {
    /**
     * Providers are stored as given; their order matches the constructor parameter order used in
     * get.
     */
    private final Provider<OtterDatabase> databaseProvider;

    private final Provider<FollowingApi> apiProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<OtterAuthManager> authManagerProvider;

    private final Provider<Context> contextProvider;

    private final Provider<VEModule> veModuleProvider;

    private final Provider<Settings> settingsProvider;

    public FollowingRepository_Factory(Provider<OtterDatabase> databaseProvider,
      Provider<FollowingApi> apiProvider, Provider<UserManager> userManagerProvider,
      Provider<OtterAuthManager> authManagerProvider, Provider<Context> contextProvider,
      Provider<VEModule> veModuleProvider, Provider<Settings> settingsProvider) {
        this.databaseProvider = databaseProvider;
        this.apiProvider = apiProvider;
        this.userManagerProvider = userManagerProvider;
        this.authManagerProvider = authManagerProvider;
        this.contextProvider = contextProvider;
        this.veModuleProvider = veModuleProvider;
        this.settingsProvider = settingsProvider;
    }

    public final FollowingRepository get() {
        // Java evaluates the arguments left to right, so the providers are asked in the order
        // database, api, user manager, auth manager, context, VE module, settings. If one of them
        // throws, no repository is built and the later providers are not asked.
        return newInstance(databaseProvider.get(), apiProvider.get(), userManagerProvider.get(), authManagerProvider.get(), contextProvider.get(), veModuleProvider.get(), settingsProvider.get());
    }

    public static FollowingRepository_Factory create(Provider<OtterDatabase> databaseProvider,
      Provider<FollowingApi> apiProvider, Provider<UserManager> userManagerProvider,
      Provider<OtterAuthManager> authManagerProvider, Provider<Context> contextProvider,
      Provider<VEModule> veModuleProvider, Provider<Settings> settingsProvider) {
        return new FollowingRepository_Factory(databaseProvider, apiProvider, userManagerProvider, authManagerProvider, contextProvider, veModuleProvider, settingsProvider);
    }

    public static FollowingRepository newInstance(OtterDatabase database,
      FollowingApi api, UserManager userManager, OtterAuthManager authManager, Context context,
      VEModule veModule, Settings settings) {
        // Everything goes through the constructor; unlike RemoteConfig_Factory, no field injection
        // follows construction.
        return new FollowingRepository(database, api, userManager, authManager, context, veModule, settings);
    }
}
