/*
 * Declares the HTTP operations an implementation supplies: an asynchronous request that reports
 * through an OkHttp Callback, synchronous fetches returning either the SDK's HttpResponse or a raw
 * OkHttp Response, and a GET by URL string.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

public interface HttpHandler {

    /**
     * Interface fields are implicitly static and final, so this is a single constant shared by
     * every implementer.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    Call asyncRequest(String url, HashMap<String, String> headers, Callback callback);

    HttpResponse fetchResponseFromURL(URI url, HashMap<String, String> headers, Context context, String method, byte[] postBody) throws IOException;

    Response fetchHttpResponseFromURL(URI url, HashMap<String, String> headers, Context context, String method, byte[] postBody) throws IOException;

    HttpResponse getHTTPRequest(Context context, String url) throws IOException;
}
