package com.yahoo.otterdroid.injection.module

import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Shared base for modules that build Retrofit instances, so every API gets the same converter and
 * call adapter.
 */
abstract class BaseApiModule {

    /**
     * Ensure that custom Retrofit instances are created through here so that custom [CallAdapter.Factory]
     * and [Converter.Factory] achieve a standard configuration.
     *
     * [RxJava2CallAdapterFactory] is injected to ensure the result is returned as an [Observable]
     * [GsonConverterFactory] is injected to ensure the result is serialized as a [Gson].
     */
    fun baseRetroFitBuilder(okHttpClient: OkHttpClient): Retrofit.Builder {
        // Converter order matters to Retrofit: the first that accepts a type wins, so any factory
        // added later by callers only sees types Gson rejects.
        return Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }
}
