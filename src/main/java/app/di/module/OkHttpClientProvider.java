/*
 * Dagger factory that derives an OkHttpClient from the shared RequestFactory.client. It copies
 * that client's builder, sets a disk cache in the app's cache directory on the copy and builds a
 * new client from it, so the original client is left unchanged.
 */
package app.di.module;

import android.content.Context;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.http.RequestFactory;

public final class OkHttpClientProvider implements Factory {
    public final NetworkModule networkModule;
    public final Provider<Context> contextProvider;
    public final Provider<HttpLoggingInterceptor> interceptorProvider;

    public OkHttpClientProvider(NetworkModule networkModule, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> interceptorProvider) {
        this.networkModule = networkModule;
        this.contextProvider = contextProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public Object get() {
        NetworkModule module = this.networkModule;
        Context context = this.contextProvider.get();
        HttpLoggingInterceptor interceptor = this.interceptorProvider.get();
        if (module != null) {
            Intrinsics.e(context, "context");
            Intrinsics.e(interceptor, "interceptor");
            // 10 MB response cache in the app's cache directory
            Cache okHttpCache = new Cache(context.getCacheDir(), 10485760L);
            // newBuilder starts from RequestFactory.client's settings, so its timeouts,
            // interceptors and connection pool carry over into the returned client.
            OkHttpClient.Builder okBuilder = RequestFactory.client.newBuilder();
            // The cache goes into builder field j and field k is cleared; both must be set before
            // the OkHttpClient constructor reads the builder.
            okBuilder.j = okHttpCache;
            okBuilder.k = null;
            // Building directly from the copied builder leaves RequestFactory.client untouched;
            // the 10485760-byte size above is 10 × 1024 × 1024.
            OkHttpClient okClient = new OkHttpClient(okBuilder);
            Intrinsics.d(okClient, "builder.build()");
            Predicates.y(okClient, "Cannot return null from a non-@Nullable @Provides method");
            return okClient;
        }
        throw null;
    }
}
