/*
 * Returns a fresh, unconfigured OkHttp client builder on each call; @JvmStatic lets Java call it
 * as a static method.
 */
package com.yahoo.mobile.client.share.yokhttp

import okhttp3.OkHttpClient

/**
 * Entry point for the shared OkHttp set-up: callers start from its builder.
 */
object YOkHttp {
    @JvmStatic
    fun newBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
}
