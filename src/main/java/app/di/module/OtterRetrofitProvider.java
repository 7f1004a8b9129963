/*
 * Dagger factory that builds a Retrofit instance for the base URL held in the OTTER_BASE_URL
 * string resource. The injected OkHttpClient is wrapped by NetworkModule.createClient for that
 * URL, and NetworkModule.baseRetroFitBuilder supplies the rest of the builder setup.
 */
package app.di.module;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.otterdroid.R;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class OtterRetrofitProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Context> contextProvider;
    public final Provider<OkHttpClient> clientProvider;

    public OtterRetrofitProvider(NetworkModule networkModule, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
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
            // Read from resources on every get() call rather than stored, so the value comes from
            // whatever resource set the Context resolves.
            String baseUrl = context.getString(R.string.OTTER_BASE_URL);
            Intrinsics.d(baseUrl, "context.getString(R.string.OTTER_BASE_URL)");
            // baseUrl is used twice, for createClient and for the builder; Retrofit rejects a base
            // URL whose path does not end in '/', so the resource value must keep that slash.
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
