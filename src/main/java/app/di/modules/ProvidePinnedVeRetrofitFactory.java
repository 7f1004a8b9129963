/*
 * Creates a Retrofit for the VE endpoints: get() reads veBaseUri from the schedule cache of the
 * global component, reduces it to a scheme-and-host base URL, and optionally pins TLS for that
 * host with TrustKit before attaching the client. It uses Gson and RxJava 2, like the config
 * variant, and throws a NullPointerException when the SessionModule is null. The client and flag
 * providers are called before that check.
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

public final class ProvidePinnedVeRetrofitFactory implements Factory {
    public final SessionModule module;
    public final Provider<OkHttpClient> okHttpClientProvider;
    /**
     * Unboxing happens at once, so a null Boolean throws here rather than at the pinning branch.
     */
    public final Provider<Boolean> trustKitEnabledProvider;

    public ProvidePinnedVeRetrofitFactory(SessionModule sessionModule, Provider<OkHttpClient> okHttpClientProvider,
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
            // This is looked up anew on each get() through a cast to VideoComponent; the cast
            // fails with ClassCastException if the held component is of another type.
            Uri parse = ((VideoComponent) AppComponentHolder.getComponent()).getScheduleCache().endpoints.veBaseUri;
            String baseUrl = (parse.getScheme() == null ? "" : parse.getScheme()) + "://" + parse.getHost() + '/';
            if (booleanValue) {
                try {
                    TrustKit trustKit = TrustKit.getInstance();
                    Intrinsics.checkNotNullExpressionValue(trustKit, "getInstance()");
                    // A derived client is built so the shared provider client is not altered.
                    // TrustKit's socket factory and trust manager are both chosen by the URI host,
                    // with "" used when the host is missing.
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
