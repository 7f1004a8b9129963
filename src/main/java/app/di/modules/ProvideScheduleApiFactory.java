/*
 * Creates the VEScheduleApi from an injected Retrofit: get() hands the Retrofit and the interface
 * class to PrefsUtil.createService and casts the returned object. Which host the schedule calls
 * reach depends on the Retrofit bound to the provider. Without a SessionModule, throw null raises
 * a NullPointerException.
 */
package app.di.modules;

import com.google.common.base.Predicates;

import javax.inject.Provider;

import app.startup.VEScheduleApi;

import core.util.PrefsUtil;

import dagger.internal.Factory;

import retrofit2.Retrofit;

public final class ProvideScheduleApiFactory implements Factory {
    public final SessionModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ProvideScheduleApiFactory(SessionModule sessionModule, Provider<Retrofit> retrofitProvider) {
        this.module = sessionModule;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        // The provider is queried before the module null check, so building the Retrofit is not
        // skipped when get() then fails.
        Retrofit retrofit = this.retrofitProvider.get();
        if (sessionModule != null) {
            VEScheduleApi scheduleApi = (VEScheduleApi) PrefsUtil.createService(retrofit, "retrofit",
                    VEScheduleApi.class, "retrofit.create(VEScheduleApi::class.java)");
            Predicates.y(scheduleApi, "Cannot return null from a non-@Nullable @Provides method");
            return scheduleApi;
        }
        throw null;
    }
}
