/*
 * Turns OkHttp responses from the sign-in server into error text, sessions and token responses.
 * Each method first checks the Content-Type. If it isn't JSON, the method returns null, which
 * callers treat as an unknown error or a parse failure; otherwise the body text goes to the
 * matching fromJSON factory. Reading the body consumes it, so each response can be parsed only
 * once.
 */
package com.evnolin.portkey;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONException;

class AuthResponseParser {

    private static final String TAG = AuthResponseParser.class.getSimpleName();

    private static final String CONTENT_TYPE = "Content-Type";

    static String parseError(@NonNull Response response) throws JSONException, IOException {

        if (!isContentTypeJSON(response)) {
            return null;
        }
        // Locale.ROOT keeps upper-casing independent of the device locale, so
        // "authorization_pending" always becomes "AUTHORIZATION_PENDING".
        return AuthError.fromJSON(response.body().string()).getMessage().toUpperCase(Locale.ROOT);
    }

    static AuthSession parseSession(@NonNull Response response) throws JSONException, IOException {

        if (!isContentTypeJSON(response)) {
            return null;
        }

        try {
            return AuthSession.fromJSON(response.body().string());
        } catch(NullPointerException e) {
            return null;
        }
    }

    static TokenResponse parseTokenResponse(@NonNull Response response) throws JSONException, IOException {

        if (!isContentTypeJSON(response)) {
            return null;
        }
        return TokenResponse.tokenResponseFromJSON(response.body().string());
    }

    static TokenResponse parseRefreshTokenResponse(@NonNull Response response) throws JSONException, IOException {

        if (!isContentTypeJSON(response)) {
            return null;
        }
        return TokenResponse.refreshTokenResponseFromJSON(response.body().string());
    }

    /**
     * Compares only the media type, so a value with parameters such as "application/json;
     * charset=utf-8" counts as JSON.
     */
    private static boolean isContentTypeJSON(@NonNull Response response) {
        String contentType = response.header(CONTENT_TYPE);
        // A missing header counts as not JSON.
        return contentType != null
                && contentType.split(";", 2)[0].trim().equalsIgnoreCase("application/json");
    }
}
