/*
 * Dagger factory that builds a Retrofit instance whose base URL comes from RemoteConfig under the
 * key recent_topics_endpoint, with the RECENT_TOPICS_ENDPOINT string resource as the default.
 * Unlike OtterRetrofitProvider and SlackRetrofitProvider, it passes the injected OkHttpClient
 * straight to baseRetroFitBuilder without going through createClient.
 */
package app.di.module;

import com.google.common.base.Predicates;
import com.yahoo.otterdroid.R;
import com.yahoo.otterdroid.config.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RecentTopicsRetrofitProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<RemoteConfig> configProvider;
    public final Provider<OkHttpClient> clientProvider;

    public RecentTopicsRetrofitProvider(NetworkModule networkModule, Provider<RemoteConfig> configProvider, Provider<OkHttpClient> clientProvider) {
        this.networkModule = networkModule;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        // RemoteConfig and the client are both resolved before the module check; a null
        // NetworkModule then makes throw null raise a NullPointerException.
        RemoteConfig remoteConfig = this.configProvider.get();
        OkHttpClient okHttpClient = this.clientProvider.get();
        if (module != null) {
            Intrinsics.e(remoteConfig, "remoteConfig");
            Intrinsics.e(okHttpClient, "okHttpClient");
            // Remote value wins; the bundled string resource is the fallback
            String baseUrl = remoteConfig.getConfig().getLatestString("recent_topics_endpoint", remoteConfig.appContext.getString(R.string.RECENT_TOPICS_ENDPOINT));
            Intrinsics.d(baseUrl, "config.getLatestString(\n…NT_TOPICS_ENDPOINT)\n    )");
            Retrofit.Builder retrofitBuilder = module.baseRetroFitBuilder(okHttpClient);
            // Because the URL can come from remote config, a value Retrofit rejects, such as one
            // whose path does not end in '/', fails here at injection time rather than when a
            // request is made.
            retrofitBuilder.baseUrl(baseUrl);
            Retrofit retrofit = retrofitBuilder.b();
            Intrinsics.d(retrofit, "baseRetroFitBuilder(okHt…Url)\n            .build()");
            Predicates.y(retrofit, "Cannot return null from a non-@Nullable @Provides method");
            return retrofit;
        }
        throw null;
    }
}
