/*
 * Builds a Retrofit whose base address is read on each call from the schedule cache's
 * configBaseUri, reached through the global component holder. When the injected flag is true, the
 * client's TLS setup is replaced with TrustKit's pinned socket factory and trust manager for that
 * host. The converter and call adapter are the same as in the fixed-address config Retrofit: Gson
 * and RxJava 2. A null SessionModule makes get() throw a NullPointerException after the client and
 * flag providers have run.
 */
package app.di.modules;

import android.net.Uri;

import com.datatheorem.android.trustkit.TrustKit;
import com.google.common.base.Predicates;
import com.google.gson.GsonBuilder;

import javax.inject.Provider;

import app.di2.AppComponentHolder;
import app.di2.VideoComponent;

import dagger.internal.Factory;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ProvidePinnedConfigRetrofitFactory implements Factory {
    public final SessionModule module;
    public final Provider<OkHttpClient> okHttpClientProvider;
    /**
     * The Boolean is unboxed with booleanValue(), so a null from this provider throws before the
     * module check.
     */
    public final Provider<Boolean> trustKitEnabledProvider;

    public ProvidePinnedConfigRetrofitFactory(SessionModule sessionModule, Provider<OkHttpClient> okHttpClientProvider,
                                              Provider<Boolean> trustKitEnabledProvider) {
        this.module = sessionModule;
        this.okHttpClientProvider = okHttpClientProvider;
        this.trustKitEnabledProvider = trustKitEnabledProvider;
    }

    @Override
    public Object get() {
        SessionModule sessionModule = this.module;
        OkHttpClient okHttpClient = this.okHttpClientProvider.get();
        boolean booleanValue = this.trustKitEnabledProvider.get().booleanValue();
        if (sessionModule != null) {
            Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
            // The cast assumes the component held by AppComponentHolder implements VideoComponent;
            // if it does not, a ClassCastException is thrown. Because the URI is read on every
            // call, a changed schedule cache gives a different base URL on the next get().
            Uri parse = ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache().endpoints.configBaseUri;
            String baseUrl = (parse.getScheme() == null ? "" : parse.getScheme()) + "://" + parse.getHost() + '/';
            if (booleanValue) {
                try {
                    TrustKit trustKit = TrustKit.getInstance();
                    Intrinsics.checkNotNullExpressionValue(trustKit, "getInstance()");
                    // newBuilder() leaves the injected client unchanged and pins only this copy.
                    // Both the socket factory and the trust manager are looked up by host, with an
                    // empty string used when the URI has no host.
                    okHttpClient = okHttpClient.newBuilder().sslSocketFactory(trustKit.getSSLSocketFactory(parse.getHost() != null ? parse.getHost() : ""), trustKit.getTrustManager(parse.getHost() != null ? parse.getHost() : "")).build();
                    Intrinsics.checkNotNullExpressionValue(okHttpClient, "okHttpClient.newBuilder().sslSocketFactory(\n                    trustkit.getSSLSocketFactory(baseURI.host ?: \"\"),\n                    trustkit.getTrustManager(baseURI.host ?: \"\")\n                ).build()");
                } catch (IllegalStateException unused) {
                }
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(okHttpClient);
            builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()));
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.baseUrl(baseUrl);
            Retrofit retrofit = builder.build();
            Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n            .client(client)\n            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))\n            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())\n            .baseUrl(baseUrl)\n            .build()");
            Predicates.y(retrofit, "Cannot return null from a non-@Nullable @Provides method");
            return retrofit;
        }
        throw null;
    }
}
