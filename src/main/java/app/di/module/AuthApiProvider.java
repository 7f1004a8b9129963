/*
 * Dagger factory producing the AuthApi service interface from the injected Retrofit instance
 * through PrefsUtil.createService.
 */
package app.di.module;

import app.api.AuthApi;

import com.google.common.base.Predicates;

import common.util.PrefsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthApiProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Retrofit> retrofitProvider;

    public AuthApiProvider(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Retrofit retrofit = this.retrofitProvider.get();
        // The Retrofit provider is resolved before this check, so a null NetworkModule still
        // causes Retrofit to be obtained, and then throw null raises a NullPointerException.
        if (module != null) {
            AuthApi authApi = (AuthApi) PrefsUtil.createService(retrofit, "retrofit", AuthApi.class, "retrofit.create(AuthApi::class.java)");
            Predicates.y(authApi, "Cannot return null from a non-@Nullable @Provides method");
            return authApi;
        } else {
            throw null;
        }
    }
}
