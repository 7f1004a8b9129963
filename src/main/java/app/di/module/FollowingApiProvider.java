/*
 * Dagger factory that turns the injected Retrofit instance into a FollowingApi service through
 * PrefsUtil.createService; each get() call asks the Retrofit provider again.
 */
package app.di.module;

import app.api.FollowingApi;

import com.google.common.base.Predicates;

import common.util.PrefsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FollowingApiProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Retrofit> retrofitProvider;

    public FollowingApiProvider(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Retrofit retrofit = this.retrofitProvider.get();
        // The NetworkModule only gates creation: when it is null, throw null raises a
        // NullPointerException, and the Retrofit instance already fetched above is discarded.
        if (module != null) {
            FollowingApi followingApi = (FollowingApi) PrefsUtil.createService(retrofit, "retrofit", FollowingApi.class,
                    "retrofit.create(\n        FollowingApi::class.java)");
            Predicates.y(followingApi, "Cannot return null from a non-@Nullable @Provides method");
            return followingApi;
        } else {
            throw null;
        }
    }
}
