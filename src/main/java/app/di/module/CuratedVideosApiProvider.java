/*
 * Dagger factory producing the CuratedVideosApi service from the injected Retrofit instance via
 * PrefsUtil.createService, following the same pattern as the other API providers in this package.
 */
package app.di.module;

import app.api.CuratedVideosApi;

import com.google.common.base.Predicates;

import common.util.PrefsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CuratedVideosApiProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Retrofit> retrofitProvider;

    public CuratedVideosApiProvider(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Retrofit retrofit = this.retrofitProvider.get();
        // Retrofit is resolved before this check, so a missing NetworkModule still obtains it
        // before throw null raises a NullPointerException; the module is checked but not otherwise
        // used.
        if (module != null) {
            CuratedVideosApi videoApi = (CuratedVideosApi) PrefsUtil.createService(retrofit, "retrofit", CuratedVideosApi.class,
                    "retrofit.create(CuratedVideosApi::class.java)");
            Predicates.y(videoApi, "Cannot return null from a non-@Nullable @Provides method");
            return videoApi;
        } else {
            throw null;
        }
    }
}
