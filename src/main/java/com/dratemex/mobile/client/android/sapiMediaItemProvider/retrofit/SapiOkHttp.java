/*
 * Holds one process-wide OkHttp client, its SapiHttpInterceptor and the Retrofit SAPI service in
 * static fields, all built by init. getSapiService and getClient return null until init has run,
 * and setLocation reaches the interceptor only after init.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import app.http.RequestFactory;
import com.google.gson.GsonBuilder;
import app.player.config.PlayerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SapiOkHttp extends RequestFactory {
    public static SapiOkHttp INSTANCE = new SapiOkHttp();
    public static OkHttpClient client;
    public static SapiHttpInterceptor sapiHttpInterceptor;
    public static SapiMediaItemService sapiService;

    public static SapiOkHttp getInstance() {
        return INSTANCE;
    }

    public static SapiMediaItemService getSapiService() {
        return sapiService;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Synchronized together with the null check so concurrent or repeated calls build the client
     * once; the config passed to later calls is ignored.
     */
    public static synchronized void init(PlayerConfig config) {

        if (client == null) {
            List<Interceptor> interceptors = new ArrayList<>();
            sapiHttpInterceptor = new SapiHttpInterceptor(config);
            interceptors.add(sapiHttpInterceptor);

            // The connect timeout comes from the session config; the read timeout is fixed at 30
            // seconds.
            client = RequestFactory.create(interceptors)
                    .newBuilder()
                    .connectTimeout(config.sessionManager.getSapiTimeoutMs(), TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();

            // Retrofit requires a base URL, but every service method passes a full @Url, so it is
            // not used by those calls. Callbacks run on a cached thread pool rather than the main
            // thread.
            sapiService = new Retrofit.Builder()
                    .baseUrl("https://placeholder.com/")
                    .callbackExecutor(Executors.newCachedThreadPool())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(client)
                    .build()
                    .create(SapiMediaItemService.class);
        }
    }

    public void setLocation(Location location) {
        if (sapiHttpInterceptor != null) {
            sapiHttpInterceptor.setLocation(location);
        }
    }

}
