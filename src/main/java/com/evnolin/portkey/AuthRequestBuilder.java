/*
 * Builds the three form-encoded POST requests of device sign-in: device authorization, the
 * device-code token exchange and the refresh-token exchange. Each request targets the scheme, host
 * and port held in static fields, which setBaseUrl overwrites from configuration. getRequestBody
 * turns a map of form fields into each body. The class keeps only static state, so one setBaseUrl
 * call changes every request built after it.
 */
package com.evnolin.portkey;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class AuthRequestBuilder {
    private static final String TAG = AuthRequestBuilder.class.getSimpleName();

    /**
     * These defaults apply only until setBaseUrl runs; they are not final because it replaces
     * them.
     */
    private static String AUTH_SCHEME = "https";
    private static String AUTH_HOST = "api.login.yahoo.com";
    private static int AUTH_PORT = 443;
    private static final String AUTH_CLIENT_ID = "client_id";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICATION_X_WWW_FORM_URLENCODED =
            "application/x-www-form-urlencoded";
    private static final String AUTH_SCOPES = "scope";
    private static final String DEVICE_AUTHORIZATION = "/oauth2/device_authorization";
    private static final String GET_TOKEN = "/oauth2/get_token";
    private static final String AUTH_DEVICE_CODE = "device_code";
    private static final String AUTH_USER_CODE = "code";
    private static final String AUTH_GRANT_TYPE = "grant_type";
    private static final String AUTH_REFRESH_TOKEN = "refresh_token";
    private static final String AUTH_GRANT_TYPE_DEVICE_CODE =
            "urn:ietf:params:oauth:grant-type:device_code";
    /**
     * The same text serves as the grant type value and as the key for the token field.
     */
    private static final String AUTH_GRANT_TYPE_REFRESH_TOKEN = AUTH_REFRESH_TOKEN;
    private static final String AUTH_REQUESTED_TOKEN_TYPE = "requested_token_type";

    private static final String AUTH_OATH_TOKENS = "urn:ietf:params:oauth:token-type:oath-tokens";
    private static final String AUTH_DEVICE_SECRET = "device_secret";

    /** The sign-in service's base URL is a setting (R.string.portkey_auth_url). */
    static void setBaseUrl(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        AUTH_SCHEME = url.scheme();
        AUTH_HOST = url.host();
        AUTH_PORT = url.port();
    }

    public static Request getSessionRequest(String clientId, Set<String> scopes) {
        // Copies the scopes and always adds openid and device_sso; the set drops duplicates. For
        // example, {"mail"} is sent as "mail openid device_sso".
        LinkedHashSet<String> mergedScopes = new LinkedHashSet<>(scopes);
        mergedScopes.add("openid");
        mergedScopes.add("device_sso");

        Map<String, String> params = new HashMap<>();
        params.put(AUTH_CLIENT_ID, clientId);
        params.put(AUTH_SCOPES, TextUtils.join(" ", mergedScopes));

        Log.d(TAG, "getSessionRequest with params " + params);
        RequestBody body = getRequestBody(params);
        HttpUrl url = new HttpUrl.Builder()
                .scheme(AUTH_SCHEME)
                .host(AUTH_HOST)
                .port(AUTH_PORT)
                .encodedPath(DEVICE_AUTHORIZATION)
                .build();
        return new Request.Builder()
                .url(url)
                .addHeader(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED)
                .post(body)
                .build();
    }

    private static RequestBody getRequestBody(Map<String, String> params) {
        // Each entry becomes a query parameter, so Uri.Builder percent-encodes keys and values;
        // getEncodedQuery then gives text like "a=1&b=2", where the spaces in the scope list
        // become %20. Field order follows HashMap iteration, not the order of the put calls.
        Iterator it = params.entrySet().iterator();
        Uri.Builder builder = new Uri.Builder();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            builder.appendQueryParameter((String)pair.getKey(), (String)pair.getValue());
        }
        return RequestBody.create(
                MediaType.parse(APPLICATION_X_WWW_FORM_URLENCODED), builder.build().getEncodedQuery());
    }

    public static Request getCredentialsRequest(String clientId, String deviceCode,
                                                String userCode) {
        Map<String, String> params = new HashMap<>();
        params.put(AUTH_CLIENT_ID, clientId);
        params.put(AUTH_DEVICE_CODE, deviceCode);
        // The user code is sent under "code" alongside the device code.
        params.put(AUTH_USER_CODE, userCode);
        params.put(AUTH_GRANT_TYPE, AUTH_GRANT_TYPE_DEVICE_CODE);
        params.put(AUTH_REQUESTED_TOKEN_TYPE, AUTH_OATH_TOKENS);
        RequestBody body = getRequestBody(params);
        HttpUrl url = new HttpUrl.Builder()
                .scheme(AUTH_SCHEME)
                .host(AUTH_HOST)
                .port(AUTH_PORT)
                .encodedPath(GET_TOKEN)
                .build();
        return new Request.Builder()
                .url(url)
                .addHeader(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED)
                .post(body)
                .build();
    }

    static Request refreshTokenRequest(String clientId, String refreshToken, String deviceSecret) {
        Map<String, String> params = new HashMap<>();
        params.put(AUTH_CLIENT_ID, clientId);
        // The refresh grant also carries the device secret, read from the account by
        // AuthManager.refreshCookies.
        params.put(AUTH_DEVICE_SECRET, deviceSecret);
        params.put(AUTH_GRANT_TYPE, AUTH_GRANT_TYPE_REFRESH_TOKEN);
        params.put(AUTH_REFRESH_TOKEN, refreshToken);
        params.put(AUTH_REQUESTED_TOKEN_TYPE, AUTH_OATH_TOKENS);

        RequestBody body = getRequestBody(params);
        HttpUrl url = new HttpUrl.Builder()
                .scheme(AUTH_SCHEME)
                .host(AUTH_HOST)
                .port(AUTH_PORT)
                .encodedPath(GET_TOKEN)
                .build();

        return new Request.Builder()
                .url(url)
                .addHeader(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED)
                .post(body)
                .build();
    }
}
