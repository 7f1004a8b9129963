/*
 * Produces an OkHttpClient with a disk cache. get() takes a Context and a logging interceptor from
 * their providers, null-checks both, derives a builder from the static RequestFactory.okHttpClient
 * and sets a cache in the app's cache directory. A null SessionModule throws a
 * NullPointerException after both providers have run.
 */
package app.di.modules;

import android.content.Context;

import com.google.common.base.Predicates;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.http.RequestFactory;

public final class ProvideOkHttpClientFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final SessionModule module;
    public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public ProvideOkHttpClientFactory(SessionModule sessionModule, Provider<Context> contextProvider,
                                      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.module = sessionModule;
        this.contextProvider = contextProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        Context context = this.contextProvider.get();
        HttpLoggingInterceptor httpLoggingInterceptor = this.loggingInterceptorProvider.get();
        if (sessionModule != null) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(httpLoggingInterceptor, "loggingInterceptor");
            // OkHttp treats the second argument as a maximum size in bytes: 10485760 = 10 × 1024 ×
            // 1024, so entries are evicted once the cache passes 10 MiB.
            Cache cache = new Cache(context.getCacheDir(), 10485760);
            // newBuilder() copies the static client's settings, such as timeouts and interceptors,
            // and shares its connection pool and dispatcher. The client built here therefore
            // differs from the static one only in the cache.
            OkHttpClient.Builder newBuilder = RequestFactory.okHttpClient.newBuilder();
            newBuilder.cache(cache);
            Intrinsics.checkNotNullExpressionValue(newBuilder, "newBuilder().cache(cache)");
            OkHttpClient okHttpClient = newBuilder.build();
            Intrinsics.checkNotNullExpressionValue(okHttpClient, "builder.build()");
            Predicates.y(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
            return okHttpClient;
        }
        throw null;
    }
}
