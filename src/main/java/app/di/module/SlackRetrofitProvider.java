/*
 * Dagger factory that builds a Retrofit instance for a hard-coded Slack webhook base URL, reusing
 * the injected OkHttpClient through NetworkModule.createClient and baseRetroFitBuilder.
 */
package app.di.module;

import android.content.Context;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SlackRetrofitProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Context> contextProvider;
    public final Provider<OkHttpClient> clientProvider;

    public SlackRetrofitProvider(NetworkModule networkModule, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
        this.networkModule = networkModule;
        this.contextProvider = contextProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Context context = this.contextProvider.get();
        OkHttpClient okHttpClient = this.clientProvider.get();
        if (module != null) {
            Intrinsics.e(context, "context");
            Intrinsics.e(okHttpClient, "okHttpClient");
            // The trailing slash matters: Retrofit requires a base URL with a path to end in '/',
            // and relative endpoint paths are resolved against it.
            String baseUrl = "https://hooks.slack.com/services/";
            Retrofit.Builder retrofitBuilder = module.baseRetroFitBuilder(module.createClient(baseUrl, okHttpClient));
            retrofitBuilder.baseUrl(baseUrl);
            Retrofit retrofit = retrofitBuilder.b();
            Intrinsics.d(retrofit, "baseRetroFitBuilder(crea…Url)\n            .build()");
            Predicates.y(retrofit, "Cannot return null from a non-@Nullable @Provides method");
            return retrofit;
        }
        throw null;
    }
}
