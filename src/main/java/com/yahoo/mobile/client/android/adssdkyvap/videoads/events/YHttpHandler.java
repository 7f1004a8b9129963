/*
 * Sends the SDK's HTTP requests through OkHttp, and synchronous callers get only successful
 * results. getHTTPRequest turns a URL string into a URI and calls fetchResponseFromURL, which
 * calls fetchHttpResponseFromURL. That method picks doGet or doPost by method name, then closes
 * and drops any response whose status is not 200. fetchResponseFromURL wraps what remains in a
 * YHttpResponse, which reads the body. asyncRequest instead enqueues a GET and leaves the status
 * to its callback. Every path gets its client from getOkHttpClient, which prefers the SDK-wide
 * client and otherwise builds one with fixed timeouts and a fixed User-Agent.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YHttpHandler implements HttpHandler {

    private static final String TAG = "YHttpHandler";

    /**
     * Created lazily by getInstance, whose class-level lock makes the null check and the
     * assignment atomic, so concurrent first callers share one instance.
     */
    private static YHttpHandler sInstance;

    /**
     * Only clients built in getNewInstance send this string; when the SDK supplies its own client,
     * it is not added.
     */
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 9; Android SDK built for x86;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0)";

    /**
     * Only asyncRequest assigns this field; the synchronous paths call getOkHttpClient directly
     * and never read it.
     */
    private OkHttpClient client;

    /**
     * Interceptor added to the fallback client so that every request it sends carries the given
     * User-Agent.
     */
    class UserAgentInterceptor implements Interceptor {

        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any existing value, so a User-Agent passed in the caller's headers
            // is overwritten rather than sent twice.
            Request requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent",userAgent)
                .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Method to get the instance of the YHttpHandler singleton
     * @return YHttpHandler object
     */
    public static synchronized YHttpHandler getInstance() {
        if (sInstance == null) {
            sInstance = new YHttpHandler();
        }
        return sInstance;
    }

    /*
     * Default constructor
     */
    private YHttpHandler() {

    }

    /**
     * A method to execute the HTTP GET request
     * @param context Can be null
     * @param url The URL to hit with http GET
     * @return {@link YHttpResponse}. Can be null if the response is null from {@link #fetchResponseFromURL(URI, HashMap, Context, String, byte[])}.
     */
    @Override
    public YHttpResponse getHTTPRequest(Context context, String url) throws IOException {
        YLog.i("videoadsdk_", TAG + ":getHTTPRequest:" + url,
            Constants.LogSensitivity.YAHOO_SENSITIVE);

        // A null or empty url, or one that fails URI parsing, leaves mUri null; the parse error is
        // logged, not thrown.
        URI mUri = null;
        if (url != null && !TextUtils.isEmpty(url)) {
            try {
                mUri = new URI(url);
            } catch (URISyntaxException e) {
                YLog.i("videoadsdk_","URISyntaxException " + e.getMessage(),
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        }

        // An unusable URL yields a wrapper around no response instead of null or an exception. Its
        // status stays 404 and its text null, so isSuccess() is false.
        if (mUri == null) {
            return new YHttpResponse(null);
        }

        // Plain GET with no extra headers and no body.
        return fetchResponseFromURL(mUri, null, context, "GET", null);

    }

    /**
     *
     * @param url Can be null
     * @param headers Can be null
     * @param context Can be null
     * @param httpRequestMethod Can be null. If it is null, empty or "GET", a GET is done, otherwise a POST
     * @param body Can be null if no body is needed
     * @return {@link YHttpResponse}. Can be null if the response code is not http 200 OK
     */
    @Override
    public YHttpResponse fetchResponseFromURL(URI url, HashMap<String, String> headers, Context context,
        String httpRequestMethod, @Nullable byte[] body) throws IOException {

        // Stays null when no 200 response came back; if a non-IO failure happens after it is set,
        // whatever was built is still returned.
        YHttpResponse resultResponse = null;

        try {
            Response response =
                fetchHttpResponseFromURL(url, headers, context, httpRequestMethod, body);

            // Null here covers a null URI, a malformed URL, a non-200 status, or a non-IO failure
            // swallowed in fetchHttpResponseFromURL.
            if (response == null) {
                return resultResponse;
            }

            resultResponse = new YHttpResponse(response);
            // Logs the whole body at verbose level, reading it from the wrapper's text rather than
            // from the response.
            YLog.v("videoadsdk_",
                TAG + ":fetchResponseFromURL: The http response string is "
                    + resultResponse.getResponseText(), Constants.LogSensitivity.YAHOO_SENSITIVE);

        } catch (IOException ioe) {
            // IOException, including SSLException, is rethrown unchanged so callers can tell a
            // network failure from the null no-response result; any other exception is only
            // logged.
            throw ioe;
        } catch (Exception e) {
            YLog.w("videoadsdk_",
                TAG + ":fetchResponseFromURL: Http connection failed! Exiting gracefully...",
                Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
        return resultResponse;
    }

    /**
     *
     * @param url Can be null
     * @param headers Can be null
     * @param context Can be null
     * @param httpRequestMethod Can be null. If it is null, empty or "GET", a GET is done, otherwise a POST
     * @param body Can be null if no body is needed
     * @return {@link Response}. Can be null if the response code is not http 200 OK
     */
    @Override
    public Response fetchHttpResponseFromURL(URI url, HashMap<String, String> headers,
        Context context, String httpRequestMethod, @Nullable byte[] body) throws IOException {
        try {
            Response response = null;

            if (url == null) {
                YLog.e("videoadsdk_",
                    TAG + ":fetchHttpResponseFromURL: The URI provided is null",
                    Constants.LogSensitivity.WHOLE_WORLD);
                return null;
            }

            //check the http request method and decide whether to do a GET or POST
            if (httpRequestMethod == null || httpRequestMethod.length() == 0
                || httpRequestMethod.equalsIgnoreCase("GET")) {
                response = doGet(context, url, headers);
            } else {
                response = doPost(context, url, headers, body);
            }

            if (response == null) {
                return response;
            }

            // Only exactly 200 passes. A 204 or a 500, for example, is logged, closed here to
            // release its connection, and reported as null, so callers never receive a non-200
            // response from this method.
            if (response.code() != 200) {
                YLog.e("videoadsdk_", TAG + ":fetchHttpResponseFromURL:"
                    + " Http response status code is not OK! Received response status"
                    + " code is " + response.code(), Constants.LogSensitivity.WHOLE_WORLD);
                response.close();
                return null;
            }

            YLog.i("videoadsdk_",
                TAG + ":fetchHttpResponseFromURL: The response status code is OK",
                Constants.LogSensitivity.WHOLE_WORLD);

            // The caller now owns the open response and must close it or consume its body.
            return response;
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            YLog.w("videoadsdk_",
                TAG + ":fetchHttpResponseFromURL: Http connection failed! Exiting gracefully...",
                Constants.LogSensitivity.WHOLE_WORLD, e);
            return null;
        }
    }

    /**
     * Starts a GET without blocking and returns the Call so the caller can cancel it. OkHttp runs
     * the callback on its own worker thread with whatever status arrives; nothing filters for 200
     * here. Request.Builder.url throws IllegalArgumentException for a string that is not a valid
     * http or https URL.
     */
    @Override
    @NonNull
    public Call asyncRequest(@NonNull String url, @Nullable HashMap<String, String> headers,
            @NonNull Callback callback) {
        Headers headersBuilder = OkHttpUtil.toHeaders(headers, true);
        // An empty header set only produces a warning; the request is still sent.
        if (headersBuilder.size() == 0) {
            YLog.w("videoadsdk_",
                    TAG
                            + ":doGet: No headers provided. Make sure that this is intentional!",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(headersBuilder)
                .build();

        client = getOkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Uses the client configured on the SDK when one exists, so its settings apply; otherwise
     * builds a new fallback client on every call.
     */
    private OkHttpClient getOkHttpClient() {
        if (VideoAdsSDK.getInstance()!= null && VideoAdsSDK.getInstance().getOkHttpClient() != null){
            return VideoAdsSDK.getInstance().getOkHttpClient();
        } else{
            return getNewInstance(DEFAULT_USER_AGENT);
        }
    }

    private Response doGet(Context context, URI url, HashMap<String, String> headers)
        throws IOException {

        URL mUrl;
        Response response = null;
        try {
            // toURL throws MalformedURLException for an unknown scheme, which returns null here.
            // It throws IllegalArgumentException for a relative URI, which reaches the catch-all
            // in fetchHttpResponseFromURL and also yields null.
            mUrl = url.toURL();
        } catch (MalformedURLException e) {
            YLog.e("videoadsdk_",
                TAG + ":doGet: The url " + url
                    + " is invalid! Can't proceed with the GET request",
                Constants.LogSensitivity.YAHOO_SENSITIVE, e);

            return null;
        }

        Headers headersBuilder = OkHttpUtil.toHeaders(headers, true);
        if (headersBuilder.size() == 0) {
            YLog.w("videoadsdk_",
                TAG
                    + ":doGet: No headers provided. Make sure that this is intentional!",
                Constants.LogSensitivity.YAHOO_SENSITIVE);

        }

        Request request = new Request.Builder()
            .url(mUrl)
            .headers(headersBuilder)
            .build();

        try {
            // execute() blocks the calling thread until the response headers arrive or a timeout
            // fires, so this must run off Android's main thread.
            response = getOkHttpClient().newCall(request).execute();
            YLog.i("videoadsdk_",
                TAG
                    + ":doGet: Http request status code is : "
                    + String.valueOf(response.code()), Constants.LogSensitivity.YAHOO_SENSITIVE);
        } catch (SSLException ssle) {
            // SSLException is a subclass of IOException, so it is caught first and rethrown
            // without the connectivity log below.
            throw ssle;
        } catch (IOException ioe) {
            YLog.e("videoadsdk_",
                TAG + ":doGet: request could not be executed due to cancellation, a connectivity problem or timeout "
                    + String.valueOf(ioe), Constants.LogSensitivity.YAHOO_SENSITIVE);
            // Other I/O failures, such as timeouts or lost connectivity, are logged and still
            // propagate to the caller.
            throw ioe;

        } catch (Exception e) {
            // Non-I/O failures are logged with the URL and headers and leave response null, so the
            // method returns null.
            YLog.e("videoadsdk_",
                TAG + ":doGet: A network issue or some unknown problem occurred..."
                    + e.getMessage() + " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_",
                TAG + ":doGet: The URL hit is " + String.valueOf(url),
                Constants.LogSensitivity.YAHOO_SENSITIVE);

            YLog.e("videoadsdk_",
                TAG + ":doGet: The headers used are " + headersBuilder.toString(),
                Constants.LogSensitivity.YAHOO_SENSITIVE);

        }

        if (response != null) {
            YLog.v("videoadsdk_",
                TAG + ":doGet: The status of http response received is " + response.code(),
                Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return response;
    }

    private Response doPost(Context context, URI url, HashMap<String, String> headers,
        @Nullable byte[] data) {

        URL mUrl;
        Response response = null;
        try {
            mUrl = url.toURL();
        } catch (MalformedURLException e) {
            YLog.e("videoadsdk_",
                TAG + ":doPost: The url " + url
                    + " is invalid! Can't proceed with the POST request",
                Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return null;
        }

        Headers headersBuilder = OkHttpUtil.toHeaders(headers, true);
        if (headersBuilder.size() == 0) {
            YLog.w("videoadsdk_",
                TAG
                    + ":doPost: No headers provided. Make sure that this is intentional!",
                Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        // A null body becomes an empty array because an OkHttp POST needs a body; the body is
        // always sent with the JSON media type.
        RequestBody requestBody = RequestBody.create(JSON, data == null ? new byte[0] : data);

        Request request = new Request.Builder()
            .url(mUrl)
            .headers(headersBuilder)
            .post(requestBody)
            .build();

        try {
            // Unlike doGet, every exception here, I/O errors included, is logged and swallowed, so
            // a failed POST returns null instead of throwing.
            response = getOkHttpClient().newCall(request).execute();

        } catch (Exception e) {
            YLog.e("videoadsdk_",
                TAG + ":doPost: A network issue or some unknown problem occurred..."
                    + e.getMessage() + " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_",
                TAG + ":doPost: The URL hit is " + String.valueOf(url),
                Constants.LogSensitivity.YAHOO_SENSITIVE);

            YLog.e("videoadsdk_",
                TAG + ":doPost: The headers used are " + headersBuilder.toString(),
                Constants.LogSensitivity.YAHOO_SENSITIVE);

        }

        if (response != null) {
            YLog.v("videoadsdk_",
                TAG + ":doPost: The status of http response received is " + response.code(),
                Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return response;
    }

    /**
     * Builds the fallback client with 3000 ms connect and read timeouts and the User-Agent
     * interceptor. It follows both plain redirects and redirects between HTTP and HTTPS.
     */
    private OkHttpClient getNewInstance(String userAgent){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //set default timeouts at 3 seconds
        long timeout = 3000;
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new UserAgentInterceptor(userAgent));
        builder.followRedirects(true);
        builder.followSslRedirects(true);

        return builder.build();
    }
}
