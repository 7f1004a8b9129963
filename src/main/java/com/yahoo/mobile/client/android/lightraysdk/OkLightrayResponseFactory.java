/*
 * One shared instance is built eagerly when the class loads and is handed out by getInstance.
 */
package com.yahoo.mobile.client.android.lightraysdk;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers a request over Lightray. Without the SDK's transport every request times out, and the
 * caller falls back to plain OkHttp.
 */
public final class OkLightrayResponseFactory {

    private static final OkLightrayResponseFactory INSTANCE = new OkLightrayResponseFactory();

    public static OkLightrayResponseFactory getInstance() {
        return INSTANCE;
    }

    public Response execute(Request request, LightrayParams params) throws TimeoutException, IOException {
        // The exception message carries the request's URL, so each timeout names the call it
        // belongs to.
        throw new TimeoutException("Lightray transport unavailable for " + request.url());
    }
}
