/*
 * Public view of a signed-in account: identity, profile fields, credential expiry and cookies,
 * plus refreshCookies to renew them. RefreshCookiesHandler reports the outcome. Its codes have the
 * same numbers as AccountResponseHandler's, with TOKEN_EXPIRED in place of SESSION_EXPIRED.
 */
package com.evnolin.portkey;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpCookie;
import java.util.List;

public interface IAccount {

    String getToken();
    String getGUID();
    String getElsid();
    String getEsid();
    String getDisplayName();
    String getFirstName();
    String getLastName();
    String getUserName();
    String getEmail();
    String getImageUri();
    String getIssuer();
    boolean isActive();
    Long getRegistrationEpochTime();
    long getCredentialsExpiryEpochTime();
    List<HttpCookie> getCookies();
    void refreshCookies(RefreshCookiesHandler handler);

    interface RefreshCookiesHandler {

        @IntDef({INVALID_REQUEST, TOKEN_EXPIRED, SERVER_ERROR, INVALID_CONTENT_TYPE, RESPONSE_PARSE, UNEXPECTED_HTTP_STATUS, NETWORK_ERROR})
        @Retention(RetentionPolicy.SOURCE)
        @interface RefreshCookiesError {}
        /**
         * Covers every 4xx error other than EXPIRED_TOKEN, including "unknown" when the error body
         * isn't JSON.
         */
        int  INVALID_REQUEST = -1;
        int  TOKEN_EXPIRED = -2;
        int  SERVER_ERROR = -3;
        int  INVALID_CONTENT_TYPE = -4;
        int  RESPONSE_PARSE = -5;
        int  UNEXPECTED_HTTP_STATUS = -6;
        int  NETWORK_ERROR = -7;
        void onSuccess();
        void onFailure(@RefreshCookiesError int errorCode, String errorMessage);
    }
}
