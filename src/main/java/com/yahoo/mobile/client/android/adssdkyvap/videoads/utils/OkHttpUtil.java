package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

public class OkHttpUtil {

    /**
     * Headers are not logged through this overload.
     */
    public static Headers toHeaders(@Nullable Map<String, String> headersMap) {
        return toHeaders(headersMap, false);
    }

    /**
     * Convert a map representation of headers to an OkHTTP Headers object.
     * @param logRequestHeaders if true, log the header value pairs. It is never a good idea to enable this in
     *                          production code because you may be logging tracking header values, like terra.
     *                          Before turning this on, make sure the headers are safe to log. Or only turn this on
     *                          for UNLOCKED devices in production code.
     * @return if headersMap is null or an empty Map, an empty Headers object is returned, otherwise headers are added
     * from this map.
     */
    public static Headers toHeaders(@Nullable Map<String, String> headersMap, boolean logRequestHeaders) {
        Headers.Builder headersBuilder = new Headers.Builder();
        // A null map gives empty headers. An empty map falls through the loop with the same
        // result.
        if (headersMap == null) {
            // simply return empty headers if there's no headers to add
            return headersBuilder.build();
        }
        Iterator<Map.Entry<String, String>> it = headersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> header = it.next();
            String headerName = header.getKey();
            String headerValue = header.getValue();
            // Uses add rather than set, although a map cannot hold a name twice. OkHttp's builder
            // throws on a null or invalid name or value.
            headersBuilder.add(header.getKey(), header.getValue());
            if (logRequestHeaders) {
                YLog.d("videoadsdk_", "YHttpHandler:doGet: Http Get Header : " + headerName + " -> " + headerValue,
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        }
        return headersBuilder.build();
    }

    /**
     * A util method to get the response body that is safe from {@link IOException}.
     * @param response: the response object to get its body from.
     * @return the response body, null is returned when reading the body throws an IOException.
     */
    public static String getResponseBody(Response response) {
        String body = null;
        try {
            // Throws if the response has no body, because only IOException is caught.
            body = response.body().string();
        } catch (IOException e) {
            YLog.e("videoadsdk_", "YHttpHandler:getResponseBody: Received an IOException and entity is null, while trying to parse the http response. Giving up!",
                    Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
        // logging the body purely for debugging purposes, should never log sensitive info in prod code
        YLog.d("videoadsdk_", body,
                Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Null when reading the body failed.
        return body;
    }

}
