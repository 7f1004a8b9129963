/*
 * Turns an injected Retrofit into a VERemoteConfigApiService: get() passes the Retrofit and the
 * interface class to PrefsUtil.createService and casts the result to the interface. The base URL,
 * client and converters the service uses all come from whichever Retrofit the provider binds. A
 * null SessionModule leads to throw null, which raises a NullPointerException.
 */
package app.di.modules;

import com.google.common.base.Predicates;

import javax.inject.Provider;

import app.api.VERemoteConfigApiService;

import core.util.PrefsUtil;

import dagger.internal.Factory;

import retrofit2.Retrofit;

public final class ProvideRemoteConfigApiFactory implements Factory {
    public final SessionModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ProvideRemoteConfigApiFactory(SessionModule sessionModule, Provider<Retrofit> retrofitProvider) {
        this.module = sessionModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        // The Retrofit is resolved before the module check, so its construction runs even when
        // get() then throws.
        Retrofit retrofit = this.retrofitProvider.get();
        if (sessionModule != null) {
            VERemoteConfigApiService configApiService = (VERemoteConfigApiService) PrefsUtil.createService(retrofit,
                    "retrofit", VERemoteConfigApiService.class, "retrofit.create(VERemoteConfigApiService::class.java)");
            Predicates.y(configApiService, "Cannot return null from a non-@Nullable @Provides method");
            return configApiService;
        }
        throw null;
    }
}
