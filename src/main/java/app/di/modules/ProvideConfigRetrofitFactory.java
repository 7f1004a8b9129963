/*
 * Builds the Retrofit instance used for config requests against a fixed base address. get() takes
 * an OkHttpClient from the injected provider, adds a Gson converter and an RxJava 2 call adapter,
 * and returns the built Retrofit. The SessionModule field is only tested for null: when it is
 * null, throw null raises a NullPointerException, and by then the client provider has already been
 * called.
 */
package app.di.modules;

import com.google.common.base.Predicates;
import com.google.gson.GsonBuilder;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ProvideConfigRetrofitFactory implements Factory {
    public final SessionModule module;
    public final Provider<OkHttpClient> okHttpClientProvider;

    public ProvideConfigRetrofitFactory(SessionModule sessionModule, Provider<OkHttpClient> okHttpClientProvider) {
        this.module = sessionModule;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        // The client is resolved before the module check, so building the client happens even on a
        // call that then throws.
        OkHttpClient okHttpClient = this.okHttpClientProvider.get();
        if (sessionModule != null) {
            Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(okHttpClient);
            builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()));
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Retrofit rejects a base URL that does not end in a slash; relative paths in the
            // service interfaces resolve against this one.
            builder.baseUrl("https://cdn.example/");
            Retrofit retrofit = builder.build();
            Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n            .client(okHttpClient)\n            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))\n            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())\n            .baseUrl(BuildConfig.DEFAULT_CONFIG_ENDPOINT_BASE_URL)\n            .build()");
            Predicates.y(retrofit, "Cannot return null from a non-@Nullable @Provides method");
            return retrofit;
        }
        throw null;
    }
}
