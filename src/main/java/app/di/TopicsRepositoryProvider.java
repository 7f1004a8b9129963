/*
 * Dagger factory that builds a FollowingRepository from seven injected dependencies: the database,
 * the following API, the user and auth managers, the context, the VEModule and the app settings.
 * Each get() call resolves every provider and constructs a new repository, so whether instances
 * are shared depends on what the providers themselves return.
 */
package app.di;

import android.content.Context;

import app.api.FollowingApi;
import app.config.AppSettings;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.db.OtterDatabase;
import com.yahoo.otterdroid.util.OtterAuthManager;
import com.yahoo.otterdroid.util.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicsRepositoryProvider implements Factory {
    public final Provider<OtterDatabase> database;
    public final Provider<FollowingApi> followingApi;
    public final Provider<UserManager> userManager;
    public final Provider<OtterAuthManager> authManager;
    public final Provider<Context> context;
    public final Provider<VEModule> vemodule;
    public final Provider<AppSettings> configStore;

    public TopicsRepositoryProvider(Provider<OtterDatabase> database, Provider<FollowingApi> followingApi, Provider<UserManager> userManager, Provider<OtterAuthManager> authManager, Provider<Context> context, Provider<VEModule> vemodule, Provider<AppSettings> configStore) {
        this.database = database;
        this.followingApi = followingApi;
        this.userManager = userManager;
        this.authManager = authManager;
        this.context = context;
        this.vemodule = vemodule;
        this.configStore = configStore;
    }

    @Override
    public Object get() {
        // Providers are resolved in argument order, matching FollowingRepository's constructor
        // parameters one to one.
        return new FollowingRepository(
                this.database.get(),
                this.followingApi.get(),
                this.userManager.get(),
                this.authManager.get(),
                this.context.get(),
                this.vemodule.get(),
                this.configStore.get());
    }
}
