/*
 * Key and value constants shared by the privacy request and response code. Request holds the names
 * of identifiers and fields sent to the server. Response holds the URL query parameters and reply
 * fields that PrivacySession writes or reads.
 */
package com.quatador.mobile.privacy;

import java.util.Locale;

/**
 * These properties should be internal and only for internal API invocation use.
 *
 */
interface Stub {
    interface Request {
        /**
         * These evaluate to "en" and "US" from the JDK's predefined locales.
         */
        String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();
        String DEFAULT_COUNTRY = Locale.US.getCountry();
        String SOURCE = "src";
        String SOURCE_VERSION = "srcv";
        String SOURCE_VERSION_VALUE = "2.6.0";
        String SOURCE_ANDROID = "androidprivacysdk";

        String APPLICATION_SOURCE = "appsrc";
        String APPLICATION_SOURCE_VERSION = "appsrcv";
        String NAMESPACE = "namespace";
        String DEVICE_IDENTIFIERS = "deviceIdentifiers";
        String DEVICE_LOCALE = "deviceLocale";
        String SIGN_IN_URL = "signInUrl";
        String A1COOKIE = "a1Cookie";
        String TYPE = "type";
        String ID = "id";
        String GUC = "guc";
        String A3COOKIE = "a3Cookie";
        /**
         * Same string as Response.PARAMETER_VERIFIER. In the device-session POST it carries the
         * raw verifier, while in the link it carries the challenge.
         */
        String VERIFIER = "device_verifier";
    }
    interface Response {
        String PARAMETER_A1COOKIE = "a1Cookie";
        String PARAMETER_GUC = "guc";
        String PARAMETER_A3COOKIE = "a3Cookie";
        String PARAMETER_LANG = "lang";
        String PARAMETER_VERIFIER = "device_verifier";
        /**
         * Read from the device-session reply and written back into the link as a query parameter.
         */
        String PARAMETER_SESSION_ID = "device_session_id";
        /**
         * Read with optLong and treated as a number of seconds.
         */
        String PARAMETER_EXPIRATION = "expires_in";
        String PARAMETER_LOGIN_HINT = "login_hint";
        String PARAMETER_LOCALE = "locale";
        String PARAMETER_BRAND = "brand";

        /**
         * The uri to open.
         */
        String PARAMETER_OPEN_URI = "openUri";

        /**
         * The time at which the client should recheck.
         */
        String PARAMETER_RECHECK_TIME = "recheckTime";

        /**
         * The expiration time of {@link #PARAMETER_OPEN_URI}.
         */
        String PARAMETER_OPEN_URI_EXPIRY_TIME = "openUriExpiryTime";

        String PARAMETER_JURISDICTION = "jurisdiction";
        String PARAMETER_HARD_CONSENT = "isHardConsent";
        String PARAMETER_IS_GDPR_JURISDICTION = "isGDPRJurisdiction";
        /**
         * Together with PARAMETER_APP_VALUE, forms app=sellPersonalInformation on the do-not-sell
         * redirect URL.
         */
        String PARAMETER_APP = "app";
        String PARAMETER_APP_VALUE = "sellPersonalInformation";
    }
}
