/*
 * Supplies an HttpLoggingInterceptor for the HTTP stack; get() creates a new one on every call, at
 * the library's default level, and throws a NullPointerException through throw null when no
 * SessionModule was given.
 */
package app.di.modules;

import com.google.common.base.Predicates;

import dagger.internal.Factory;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ProvideLoggingInterceptorFactory implements Factory {
    /**
     * Only checked for null; no method of the module is called.
     */
    public final SessionModule module;

    public ProvideLoggingInterceptorFactory(SessionModule sessionModule) {
        this.module = sessionModule;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        if (sessionModule != null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            Predicates.y(httpLoggingInterceptor, "Cannot return null from a non-@Nullable @Provides method");
            return httpLoggingInterceptor;
        }
        throw null;
    }
}
