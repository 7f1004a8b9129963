/*
 * Builds the VELoggerApi service from an injected Retrofit: get() passes the Retrofit and
 * VELoggerApi.class to PrefsUtil.createService and returns the result cast to the interface. The
 * endpoint and client behind it come from the provided Retrofit. A null SessionModule causes throw
 * null to raise a NullPointerException.
 */
package app.di.modules;

import com.google.common.base.Predicates;

import javax.inject.Provider;

import app.api.VELoggerApi;

import core.util.PrefsUtil;

import dagger.internal.Factory;

import retrofit2.Retrofit;

public final class ProvideVeLoggerApiFactory implements Factory {
    public final SessionModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ProvideVeLoggerApiFactory(SessionModule sessionModule, Provider<Retrofit> retrofitProvider) {
        this.module = sessionModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        // The Retrofit is fetched first, so its provider runs even on a call that ends in the
        // NullPointerException below.
        Retrofit retrofit = this.retrofitProvider.get();
        if (sessionModule != null) {
            VELoggerApi loggerApi = (VELoggerApi) PrefsUtil.createService(retrofit, "retrofit", VELoggerApi.class,
                    "retrofit.create(VELoggerApi::class.java)");
            Predicates.y(loggerApi, "Cannot return null from a non-@Nullable @Provides method");
            return loggerApi;
        }
        throw null;
    }
}
