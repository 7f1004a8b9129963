/*
 * Builds the app's HTTP stack: one cached OkHttpClient underlies every Retrofit, and the Otter and
 * debug-webhook Retrofits each wrap it in a client pinned by TrustKit to their base URL's host.
 * Qualifier annotations keep the three Retrofit bindings apart, and each API is created from the
 * Retrofit its provider's qualifier selects. All Retrofits start from baseRetroFitBuilder, so they
 * share the Gson converter and RxJava2 call adapter.
 */
package com.yahoo.otterdroid.injection.module

import android.content.Context
import android.net.Uri
import android.os.Build
import com.datatheorem.android.trustkit.TrustKit
import com.yahoo.mobile.client.share.yokhttp.YOkHttp
import com.yahoo.otterdroid.Constants
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.webhook.OtterDebugMessageWebhookApi
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.injection.qualifier.Otter
import com.yahoo.otterdroid.injection.qualifier.OtterDebugMessageWebhook
import com.yahoo.otterdroid.injection.qualifier.RecentTopics
import com.yahoo.otterdroid.network.AuthApi
import com.yahoo.otterdroid.network.CuratedVideosApi
import com.yahoo.otterdroid.network.FollowingApi
import com.yahoo.otterdroid.network.RecentTopicsApi
import com.yahoo.otterdroid.network.WeatherApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Module for providing services. That includes Retrofit. Retrofit
 * is wrapped because it requires SSL Pinning.
 */
@Module
class NetworkModule : BaseApiModule() {

    @Provides
    @Singleton
    fun provideOkHttp(context: Context, interceptor: HttpLoggingInterceptor): OkHttpClient {
        val cacheSize = Constants.DEFAULT_HTTP_CACHE_SIZE
        // The cache sits in the app's cache directory with a size limit in bytes. Because the
        // client is Singleton, only one Cache object owns that directory.
        val cache = Cache(context.cacheDir, cacheSize)

        return YOkHttp.newBuilder()
                .cache(cache)
                .build()
    }

    @Otter
    @Singleton
    @Provides
    fun provideOtterRetrofit(context: Context, okHttpClient: OkHttpClient): Retrofit {
        val baseUrl = context.getString(R.string.OTTER_BASE_URL)

        // The pinned client comes from okHttpClient.newBuilder, so it keeps the shared cache and
        // connection pool while adding its own socket factory and trust manager.
        return baseRetroFitBuilder(createSSLClient(baseUrl, okHttpClient))
                .baseUrl(baseUrl)
                .build()
    }

    @Singleton
    @Provides
    fun provideCuratedVideosApi(@Otter retrofit: Retrofit): CuratedVideosApi {
        return retrofit.create(CuratedVideosApi::class.java)
    }

    @Singleton
    @Provides
    fun provideAuthApi(@Otter retrofit: Retrofit): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }

    @Singleton
    @Provides
    fun provideFollowingApi(@Otter retrofit: Retrofit): FollowingApi {
        return retrofit.create(FollowingApi::class.java)
    }

    @Singleton
    @Provides
    fun provideWeatherApi(@Otter retrofit: Retrofit): WeatherApi {
        return retrofit.create(WeatherApi::class.java)
    }

    // region OtterDebugMessageWebhook
    @OtterDebugMessageWebhook
    @Singleton
    @Provides
    fun provideOtterDebugMessageWebhookRetrofit(context: Context, okHttpClient: OkHttpClient): Retrofit {
        val baseUrl = context.getString(R.string.OTTER_DEBUG_MESSAGE_WEBHOOK_URL)
        return baseRetroFitBuilder(createSSLClient(baseUrl, okHttpClient))
                .baseUrl(baseUrl)
                .build()
    }

    @Singleton
    @Provides
    fun provideOtterDebugMessageWebhookApi(@OtterDebugMessageWebhook retrofit: Retrofit) =
            retrofit.create(OtterDebugMessageWebhookApi::class.java)
    // endregion

    /**
     * Creates a [TrustKit]-enabled okHttpClient that has SSL Pinning configured
     *
     * @param baseUrl the baseUrl which will be used to get the host to pin against
     * @param okHttpClient the okHttpClient that will have SSLSocketFactory and TrustManager configured
     * @return OkHttpClient that will have SSLSocketFactory and TrustManager configured
     */
    private fun createSSLClient(baseUrl: String, okHttpClient: OkHttpClient): OkHttpClient {
        // TrustKit is not initialised under Robolectric (see OtterDroidApplication.onCreate)
        if (Build.FINGERPRINT == "robolectric") {
            // Returning the shared client as is means tests send requests without any pinned
            // socket factory.
            return okHttpClient
        }
        // TrustKit looks up the factory and trust manager by the host part alone, so scheme and
        // path have no effect. A URL in which Uri.parse finds no host yields a null host.
        val uri = Uri.parse(baseUrl)
        return okHttpClient.newBuilder()
                .sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(uri.host),
                        TrustKit.getInstance().getTrustManager(uri.host))
                .build()
    }

    // region Recent Topics
    @RecentTopics
    @Provides
    @Singleton
    fun provideRecentTopicsApiRetrofit(remoteConfig: RemoteConfig, okHttpClient: OkHttpClient): Retrofit {
        // The base URL is read from remote config when this Retrofit is first requested. Being
        // Singleton, later config changes do not reach it. Retrofit rejects a base URL that does
        // not end in a slash.
        val baseUrl = remoteConfig.recentTopicsEndpoint
        return baseRetroFitBuilder(okHttpClient)
                .baseUrl(baseUrl)
                .build()
    }

    @Provides
    @Singleton
    fun provideRecentTopicsApi(@RecentTopics retrofit: Retrofit): RecentTopicsApi {
        return retrofit.create(RecentTopicsApi::class.java)
    }
    // endregion
}
