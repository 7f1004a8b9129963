/*
 * Builds the HTTP stack for three backends: one cached OkHttpClient is shared, and each backend
 * gets its own qualified Retrofit and API interface on top of it. The schedule and logger
 * Retrofits take their host from the remote config manager fetched through Injector, and they swap
 * in a TrustKit-pinned copy of the client when the TrustKitSdk flag is true. The remote config
 * Retrofit takes its base URL from string resources instead. All bindings are singletons, so each
 * URL and client is fixed at first use.
 */
package com.yahoo.android.vemodule.injection.module

import android.content.Context

import com.datatheorem.android.trustkit.TrustKit
import com.google.gson.GsonBuilder
import com.yahoo.android.vemodule.R
import com.yahoo.android.vemodule.injection.Injector
import com.yahoo.android.vemodule.injection.qualifier.LoggerApi
import com.yahoo.android.vemodule.injection.qualifier.RemoteConfigApi
import com.yahoo.android.vemodule.injection.qualifier.YahooApi
import com.yahoo.android.vemodule.networking.VELoggerApi
import com.yahoo.android.vemodule.networking.VERemoteConfigApiService
import com.yahoo.android.vemodule.networking.interceptor.ScheduledVideoTestInterceptor
import com.yahoo.android.vemodule.networking.interceptor.YahooApiMockDataInterceptor
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi
import com.yahoo.mobile.client.share.yokhttp.YOkHttp

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
    }

    @Provides
    @Singleton
    fun provideYahooApiInterceptor() = YahooApiMockDataInterceptor()

    @Provides
    @Singleton
    fun provideScheduledVideosMockDataInterceptor(context: Context): ScheduledVideoTestInterceptor {
        return ScheduledVideoTestInterceptor(context)
    }

    @Provides
    @Singleton
    fun provideOkHttp(context: Context, loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        val cacheSize: Long = 10 * 1024 * 1024 // 10 MB
        // All three Retrofit instances start from this client, so they share its 10 MB disk cache
        // under the app's cache directory.
        return YOkHttp.newBuilder()
            .cache(Cache(context.cacheDir, cacheSize))
            .build()
    }

    @YahooApi
    @Provides
    @Singleton
    fun provideYahooApiRetrofit(
        okHttpClient: OkHttpClient,
        @Named("TrustKitSdk") isTrustKitAvailable: Boolean
    ): Retrofit {
        var okHttp = okHttpClient
        // This is looked up statically, so the component must already be stored in Injector;
        // because the binding is a singleton, the URL is read once and later config changes don't
        // move it.
        val scheduleUri = Injector.get().getVERemoteConfigManager().config.scheduleUri
        val url = "${scheduleUri.scheme ?: ""}://${scheduleUri.host}/"
        if (isTrustKitAvailable) {
            // newBuilder copies the shared client's settings, including its cache; only this
            // Retrofit gets the pinned socket factory and trust manager for the host, and the
            // shared client stays unpinned.
            okHttp = okHttpClient.newBuilder()
                .sslSocketFactory(
                    TrustKit.getInstance().getSSLSocketFactory(scheduleUri.host),
                    TrustKit.getInstance().getTrustManager(scheduleUri.host)
                )
                .build()
        }
        // Gson converts bodies and the RxJava2 adapter lets API methods return Rx types.
        return Retrofit.Builder()
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(url)
            .build()
    }

    @Provides
    @Singleton
    fun provideVeYahooApiService(@YahooApi retrofit: Retrofit): VEScheduleApi {
        return retrofit.create(VEScheduleApi::class.java)
    }

    companion object {
        private const val TAG = "NetworkModule"
    }

    @LoggerApi
    @Provides
    @Singleton
    fun provideLoggerRetrofit(
        okHttpClient: OkHttpClient,
        @Named("TrustKitSdk") isTrustKitAvailable: Boolean
    ): Retrofit {
        var okHttp = okHttpClient
        val logUri = Injector.get().getVERemoteConfigManager().config.logUri
        // This is the same reduction as for the schedule host: scheme and host only, read once
        // from the config.
        val url = "${logUri.scheme ?: ""}://${logUri.host}/"
        if (isTrustKitAvailable) {
            okHttp = okHttpClient.newBuilder()
                .sslSocketFactory(
                    TrustKit.getInstance().getSSLSocketFactory(logUri.host),
                    TrustKit.getInstance().getTrustManager(logUri.host)
                )
                .build()
        }
        return Retrofit.Builder()
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(url)
            .build()
    }

    @Provides
    @Singleton
    fun provideVeLoggerApiService(@LoggerApi retrofit: Retrofit): VELoggerApi {
        return retrofit.create(VELoggerApi::class.java)
    }

    /**
     * Reads Injector.appContext, which initializeComponent sets only after build() returns, and
     * uses the unpinned shared client.
     */
    @RemoteConfigApi
    @Provides
    @Singleton
    fun provideVeRemoteConfigRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Remote config is loaded from a host set in the resources because its own URLs come from
        // that config, so it cannot depend on it.
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(Injector.appContext.getString(R.string.ve_remote_config_base_url))
            .build()
    }

    @Provides
    @Singleton
    fun provideVeRemoteConfigApiService(@RemoteConfigApi retrofit: Retrofit): VERemoteConfigApiService =
        retrofit.create(VERemoteConfigApiService::class.java)
}
