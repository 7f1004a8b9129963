/*
 * Dagger factory that creates the FollowingSource interface by calling Retrofit.create directly on
 * the injected Retrofit instance, whereas the other API providers here go through
 * PrefsUtil.createService.
 */
package app.di.module;

import app.api.misc.FollowingSource;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

public final class ConfigApiProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Retrofit> retrofitProvider;

    public ConfigApiProvider(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
        this.networkModule = networkModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Retrofit retrofit = this.retrofitProvider.get();
        if (module != null) {
            Intrinsics.e(retrofit, "retrofit");
            FollowingSource source = retrofit.create(FollowingSource.class);
            Predicates.y(source, "Cannot return null from a non-@Nullable @Provides method");
            return source;
        }
        // Reached only when the NetworkModule is null; throw null surfaces as a
        // NullPointerException after Retrofit has already been resolved.
        throw null;
    }
}
