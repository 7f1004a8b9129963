package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A class that owns an OkHttp interceptor which retries unsuccessful requests.
 * Client errors (4xx) are returned right away; for 307/308 responses the url from the
 * Location header is used for the next attempt.
 */
public class PlayerOkHttpInterceptor {

    /**
     * Single shared instance, so every client using getInterceptor() gets the same Interceptor
     * object.
     */
    private static PlayerOkHttpInterceptor INSTANCE = new PlayerOkHttpInterceptor();

    private static final int HTTP_CODE_307 = 307;
    private static final int HTTP_CODE_308 = 308;
    private static final int HTTP_CODE_400 = 400;
    private static final int HTTP_CODE_500 = 500;

    private Interceptor interceptor;

    private PlayerOkHttpInterceptor() {
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The first attempt is not counted, so a request that keeps failing is sent up to
                // six times in total.
                Response response = chain.proceed(request);
                int tryCount = 0;
                while (!response.isSuccessful() && tryCount < 5) {
                    // 4xx responses are returned at once since repeating the same request would
                    // not change the outcome.
                    if (isClientError(response.code())) {
                        break;
                    }

                    tryCount++;
                    if (isDRMRedirect(response.code())) {
                        // For 307 and 308 the next attempt goes to the Location URL; if the header
                        // is missing or empty the same request is sent again.
                        String newUrl = response.header("Location");
                        if (!TextUtils.isEmpty(newUrl)) {
                            request = request.newBuilder().url(newUrl).build();
                        }
                    }
                    // The earlier unsuccessful response is closed before this call, and the
                    // final one is returned as is, whether or not it succeeded.
                    response.close();
                    response = chain.proceed(request);
                }
                return response;
            }
        };
    }

    public static PlayerOkHttpInterceptor getInstance() {
        return INSTANCE;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    private boolean isClientError(int code) {
        return (code >= HTTP_CODE_400 && code < HTTP_CODE_500);
    }

    private boolean isDRMRedirect(int code) {
        return (code == HTTP_CODE_307 || code == HTTP_CODE_308);
    }

}
