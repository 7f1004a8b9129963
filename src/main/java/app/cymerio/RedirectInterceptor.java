/*
 * Holds one shared OkHttp interceptor that sends a request again while its response is not
 * successful, rewriting the URL from the Location header on 307 and 308 responses.
 */
package app.cymerio;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class RedirectInterceptor {
    public static RedirectInterceptor instance = new RedirectInterceptor();
    public Interceptor interceptor = new Interceptor() {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            Request request = realChain.f;
            // The first send is not counted, so with five retries a request can go out six times;
            // the last response is returned whether or not it succeeded.
            Response response = realChain.proceed(request);
            int attempts = 0;
            // Retries unsuccessful responses up to five times; client errors (4xx) are returned at once,
            // 307/308 responses are retried against their Location header.
            while (!response.f() && attempts < 5) {
                RedirectInterceptor redirectInterceptor = RedirectInterceptor.this;
                int code = response.c;
                if (redirectInterceptor != null) {
                    if (code >= 400 && code < 500) {
                        return response;
                    }
                    attempts++;
                    // Any other code that reaches here is retried with the request unchanged, and
                    // so is a redirect whose Location is missing or empty.
                    if (code == 307 || code == 308) {
                        String location = response.f.get("Location");
                        if (!TextUtils.isEmpty(location)) {
                            if (request != null) {
                                Request.Builder requestBuilder = new Request.Builder(request);
                                requestBuilder.f(location);
                                request = requestBuilder.build();
                            } else {
                                throw null;
                            }
                        }
                    }
                    // The discarded response is closed before the next proceed call so that its
                    // body and connection are released.
                    response.close();
                    response = realChain.proceed(request);
                } else {
                    throw null;
                }
            }
            return response;
        }
    };
}
