/*
 * Dagger factory producing the RecentTopicsApi service from the injected Retrofit instance through
 * PrefsUtil.createService.
 */
package app.di.module;

import app.api.RecentTopicsApi;

import com.google.common.base.Predicates;

import common.util.PrefsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RecentTopicsApiProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Retrofit> retrofitProvider;

    public RecentTopicsApiProvider(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Retrofit retrofit = this.retrofitProvider.get();
        // Retrofit has already been obtained when this runs; with a null NetworkModule, throw null
        // raises a NullPointerException instead of returning a service, and the module plays no
        // other part.
        if (module != null) {
            RecentTopicsApi recentTopicsApi = (RecentTopicsApi) PrefsUtil.createService(retrofit, "retrofit", RecentTopicsApi.class,
                    "retrofit.create(\n       \u2026entTopicsApi::class.java)");
            Predicates.y(recentTopicsApi, "Cannot return null from a non-@Nullable @Provides method");
            return recentTopicsApi;
        }
        throw null;
    }
}
