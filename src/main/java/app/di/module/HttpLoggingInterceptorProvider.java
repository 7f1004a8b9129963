/*
 * Dagger factory returning a new OkHttp HttpLoggingInterceptor built with its default constructor,
 * after requiring a non-null AppModule.
 */
package app.di.module;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggingInterceptorProvider implements Factory {
    public final AppModule module;

    public HttpLoggingInterceptorProvider(AppModule appModule) {
        this.module = appModule;
    }

    @Override
    public Object get() {
        AppModule appModule = this.module;
        if (appModule == null) {
            throw null;
        }
        // No logging level is set here, so the interceptor keeps OkHttp's default level, which
        // logs nothing.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        Predicates.y(httpLoggingInterceptor, "Cannot return null from a non-@Nullable @Provides method");
        return httpLoggingInterceptor;
    }
}
