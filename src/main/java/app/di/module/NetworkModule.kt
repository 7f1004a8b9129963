/*
 * Builds the networking pieces: a Retrofit builder on a given client, and a copy of an
 * OkHttpClient whose TLS uses TrustKit's socket factory and trust manager for the base URL's host.
 */
package app.di.module

import android.net.Uri
import com.datatheorem.android.trustkit.TrustKit
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    /**
     * No base URL is set here, so callers must add one before build(); the RxJava2 adapter lets
     * the API interfaces return Single and Completable.
     */
    fun provideRetrofitBuilder(okHttpClient: OkHttpClient):
            Retrofit.Builder = Retrofit.Builder().apply {
        client(okHttpClient)
        addConverterFactory(GsonConverterFactory.create(Gson()))
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }

    fun provideOkHttpClient(baseUrl: String, okHttpClient: OkHttpClient): OkHttpClient {
        val baseUri = Uri.parse(baseUrl)
        val host = baseUri.host ?: ""
        // newBuilder copies the given client's settings, so the passed client itself keeps its
        // original TLS setup.
        return okHttpClient.newBuilder().sslSocketFactory(
                TrustKit.getInstance().getSSLSocketFactory(host),
                TrustKit.getInstance().getTrustManager(host)
        ).build()
    }
}
