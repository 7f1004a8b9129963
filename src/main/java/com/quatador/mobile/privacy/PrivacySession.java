/*
 * Builds the request and response objects behind the privacy link flow. A Request is made through
 * its Builder and, when built, fixes the package name, namespace and locale, plus a verifier and
 * its SHA-256 challenge. After PrivacyManager opens a device session, Response's static builders
 * choose an interstitial or a base URL from the consent record and TV mode. They then append the
 * session id, challenge, language and optional login hint, and fill the short-link fields only
 * when legal links were fetched. Callback carries the outcome back to the caller.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySession {

    @VisibleForTesting
    PrivacySession() {
        // Only a holder for the nested types; the throwing constructor blocks any instance.
        throw new UnsupportedOperationException();
    }

    static class RandomGenerator {
        @VisibleForTesting
        RandomGenerator() {
            throw new UnsupportedOperationException();
        }

        private static final String LOWER_CASE = "abcdefghijklmnopqrstuvwxyz";
        private static final String UPPER_CASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private static final String DIGITS = "0123456789";
        /**
         * 62 symbols in total: uppercase letters, then lowercase letters, then digits.
         */
        private static final String DICTIONARY = UPPER_CASE + LOWER_CASE + DIGITS;
        private static final int SIZE = 32;

        /**
         * SecureRandom gives cryptographically strong choices, unlike java.util.Random.
         */
        private static final Random RANDOM = new SecureRandom();
        private static final char[] SYMBOLS = DICTIONARY.toCharArray();

        @NonNull
        static String generate() {
            // Each of the 32 characters is drawn independently and uniformly from the 62 symbols,
            // giving about 32 × 5.95 ≈ 190 bits of randomness. Every character is an ASCII letter
            // or digit.
            char[] buffer = new char[SIZE];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = SYMBOLS[RANDOM.nextInt(SYMBOLS.length)];
            }
            return new String(buffer);
        }
    }

    static class ChallengeGenerator {
        @VisibleForTesting
        ChallengeGenerator() {
            throw new UnsupportedOperationException();
        }

        /**
         * URL-safe alphabet (- and _ in place of + and /), no = padding and no line breaks, so the
         * result can go straight into a query parameter.
         */
        private static final int BASE_64_FLAG = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        private static final String ALGORITHM = "SHA-256";

        @NonNull
        static String generate(String verifier) {
            MessageDigest digest = messageDigest(ALGORITHM);
            digest.update(verifier.getBytes(Charset.defaultCharset()));

            // URL safe, unpadded and unwrapped encoding of the digest
            return Base64.encodeToString(digest.digest(), BASE_64_FLAG);
        }

        static MessageDigest messageDigest(String algorithm) {
            try {
                return MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }

    }

    public static class Response implements Stub.Response {

        /**
         * sessionId, shortUri, sessionExpiryTime and localizedDescription stay null unless the
         * building method received legal links.
         */
        private String sessionId;
        /**
         * Built once from the builder in the constructor and not changed afterwards.
         */
        public final Uri uri;
        private Uri shortUri; // only set when legal links were fetched (TV apps)
        private Date sessionExpiryTime;
        private String localizedDescription;

        /**
         * Format pattern in which %s is replaced by the app namespace.
         */
        private static final String DASHBOARD_AUTHORITY = "%s.mydashboard.quatador.com";
        private static final String DASHBOARD_INTERSTITIAL_AUTHORITY = "guce.%s.com";
        private static final String DASHBOARD_SHORT_URL_AUTHORITY = "login.quatador.com";
        private static final String DASHBOARD_INTERSTITIAL_PATH = "privacy-dashboard";
        private static final String DASHBOARD_SHORT_URL_PATH = "/ctv";
        private static final String DO_NOT_SELL_LINK_INTERSTITIAL_PATH = "manage-selling-my-info";
        private static final String DO_NOT_SELL_LINK_GUC_REDIRECT_PATH = "guc-redirect";
        private static final String DO_NOT_SELL_LINK_SHORT_URL_PATH = "/selling_info";
        private static final String SCHEME_HTTPS = "https";

        private static final String NAMESPACE_VALUE_HUFFPO = "huffpo";
        private static final String NAMESPACE_VALUE_HUFFPOST = "huffpost"; // value used in the guce interstitial authority

        /**
         * Package-private, so only the static builders below create responses.
         */
        Response(Uri.Builder builder) {
            uri = builder.build();
        }

        public Uri getShortUri() {
            return shortUri;
        }

        public String getSessionId() {
            return sessionId;
        }

        public Date getSessionExpiryTime() {
            return sessionExpiryTime;
        }

        public String getLocalizedDescription() {
            return localizedDescription;
        }

        static Response buildPrivacyDashboardResponse(JSONObject session, LegalLinksResponse legalLinks, PrivacySession.Request request) throws JSONException {
            // getString throws JSONException when the session lacks device_session_id;
            // PrivacyManager passes that exception to the failure callback.
            String sessionId = session.getString(PARAMETER_SESSION_ID);
            Uri.Builder builder;
            // Interstitial page for US users on non-TV devices; otherwise the namespace dashboard
            // host with no path.
            if (PrivacyManager.shouldShowInterstitialPage(request.context, request.privacyAccount)) {
                builder = getPrivacyDashboardInterstitialUrlBuilder(request);
            } else {
                builder = getPrivacyDashboardBaseUrlBuilder(request);
            }
            // The mandatory parameters come after any locale or brand already on the builder, so
            // the query lists builder-specific parameters first, then the session id, challenge
            // and lang.
            builder = appendMandatoryParams(builder, sessionId, request);
            Response response = new Response(builder);
            // Legal links are fetched only on TV devices; the full uri is built in every case, and
            // the short fields are added on top of it.
            if (legalLinks != null) {
                response.shortUri = Uri.parse(legalLinks.getPrivacyDashboardLink());
                response.sessionId = sessionId;
                response.sessionExpiryTime = getExpiryTimeInDate(session);
                response.localizedDescription = legalLinks.getPrivacyDashboardDescription();
            }
            return response;
        }

        static Response buildDoNotSellLinkResponse(JSONObject session, LegalLinksResponse legalLinks, PrivacySession.Request request) throws JSONException {
            PrivacyTrapsManager trapsManager = PrivacyTrapsManager.getInstance(request.context);

            String sessionId = session.getString(PARAMETER_SESSION_ID);
            Uri.Builder builder;
            // Both conditions must hold. A user for whom the traps manager hides the do-not-sell
            // link gets the base redirect URL even when the interstitial would otherwise apply.
            if (trapsManager.shouldShowDoNotSellLink(request.privacyAccount) && PrivacyManager.shouldShowInterstitialPage(request.context, request.privacyAccount)) {
                builder = getDoNotSellLinkInterstitialUrlBuilder(request);
            } else {
                builder = getDoNotSellBaseUrlBuilder(request);
            }

            builder = appendMandatoryParams(builder, sessionId, request);
            Response response = new Response(builder);
            if (legalLinks != null) {
                response.shortUri = Uri.parse(legalLinks.getManageSellInfoLink());
                response.sessionId = sessionId;
                response.sessionExpiryTime = getExpiryTimeInDate(session);
                response.localizedDescription = legalLinks.getManageSellInfoDescription();
            }
            return response;
        }

        /**
         * device_verifier here carries the challenge, while the raw verifier is sent in the
         * device-session POST. login_hint is added only when non-null and non-empty. Example:
         * session s1, challenge c, lang en-US and no hint append
         * device_session_id=s1&device_verifier=c&lang=en-US after any existing parameters.
         */
        static Uri.Builder appendMandatoryParams(Uri.Builder builder, String sessionId, final Request request) {
            builder.appendQueryParameter(PARAMETER_SESSION_ID, sessionId)
                    .appendQueryParameter(PARAMETER_VERIFIER, request.challenge)
                    .appendQueryParameter(PARAMETER_LANG, request.lang);
            if (request.loginHint != null && request.loginHint.length() != 0) {
                builder.appendQueryParameter(PARAMETER_LOGIN_HINT, request.loginHint);
            }
            return builder;
        }

        private static Date getExpiryTimeInDate(final JSONObject session) {
            // optLong returns 0 when expires_in is missing or not numeric, which gives new
            // Date(0). Otherwise the seconds are scaled to milliseconds; for example, 600 becomes
            // new Date(600000).
            long secondsTillExpiration = session.optLong(PARAMETER_EXPIRATION);
            return new Date(secondsTillExpiration * 1000);
        }

        /**
         * Interstitial host from getInterstitialPageAuthority, the dashboard path, and locale set
         * to the request language. brand is added only when non-empty.
         */
        static Uri.Builder getPrivacyDashboardInterstitialUrlBuilder(PrivacySession.Request request) {
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme(SCHEME_HTTPS)
                    .authority(getInterstitialPageAuthority(request.host))
                    .appendPath(DASHBOARD_INTERSTITIAL_PATH)
                    .appendQueryParameter(PARAMETER_LOCALE, request.lang);
            if (!TextUtils.isEmpty(request.brand)) {
                uriBuilder.appendQueryParameter(PARAMETER_BRAND, request.brand);
            }
            return uriBuilder;
        }

        /**
         * Namespace dashboard host with no path and no parameters; appendMandatoryParams supplies
         * the whole query.
         */
        static Uri.Builder getPrivacyDashboardBaseUrlBuilder(PrivacySession.Request request) {
            return new Uri.Builder()
                    .scheme(SCHEME_HTTPS)
                    .authority(String.format(DASHBOARD_AUTHORITY, request.host));
        }

        /**
         * Same shape as the dashboard interstitial builder, but with the manage-selling path.
         */
        private static Uri.Builder getDoNotSellLinkInterstitialUrlBuilder(PrivacySession.Request request) {
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme(SCHEME_HTTPS)
                    .authority(getInterstitialPageAuthority(request.host))
                    .appendPath(DO_NOT_SELL_LINK_INTERSTITIAL_PATH)
                    .appendQueryParameter(PARAMETER_LOCALE, request.lang);
            if (!TextUtils.isEmpty(request.brand)) {
                uriBuilder.appendQueryParameter(PARAMETER_BRAND, request.brand);
            }
            return uriBuilder;
        }

        /**
         * Namespace dashboard host with the guc-redirect path and app=sellPersonalInformation;
         * used whenever the interstitial is not chosen.
         */
        private static Uri.Builder getDoNotSellBaseUrlBuilder(PrivacySession.Request request) {
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme(SCHEME_HTTPS)
                    .authority(String.format(DASHBOARD_AUTHORITY, request.host))
                    .appendPath(DO_NOT_SELL_LINK_GUC_REDIRECT_PATH)
                    .appendQueryParameter(PARAMETER_APP, PARAMETER_APP_VALUE);
            return uriBuilder;
        }

        @VisibleForTesting
        static String getInterstitialPageAuthority(String host) {
            // A host equal to the shorter namespace constant, ignoring case, is replaced by the
            // longer one. Any other host is formatted unchanged; a null host fails
            // equalsIgnoreCase and is written as the text "null".
            String adjustedHost = NAMESPACE_VALUE_HUFFPO.equalsIgnoreCase(host) ? NAMESPACE_VALUE_HUFFPOST : host;
            return String.format(DASHBOARD_INTERSTITIAL_AUTHORITY, adjustedHost);
        }
    }

    public static class Request implements Stub.Request {

        final Context context;
        public final String applicationSource;
        public final Callback callback;
        /**
         * The raw verifier goes out only in the device-session POST body, while challenge, its
         * hash, goes into the link.
         */
        final String verifier;
        final String challenge;
        public final String loginHint;
        public final IPrivacyAccount privacyAccount;
        final String brand;

        // Namespace of the app
        public final String host;

        public final String lang;
        private static final String DEVICE_VERIFIER_TV_APP = "tvApp";

        /**
         * Everything except the callback, login hint, account and brand is derived from the
         * context when the request is built. On a TV device the verifier is the fixed
         * DEVICE_VERIFIER_TV_APP, so every TV request has the same challenge; on other devices
         * each request gets a fresh random verifier. The challenge must be computed after the
         * verifier because it hashes it.
         */
        private Request(Builder builder) {
            this.context = builder.mContext;
            this.applicationSource = this.context.getPackageName();
            this.callback = builder.mCallback;
            this.loginHint = builder.mLoginHint;
            this.verifier = PrivacyUtils.isTVApp(this.context) ? DEVICE_VERIFIER_TV_APP : RandomGenerator.generate();
            this.challenge = ChallengeGenerator.generate(verifier);
            this.host = Identifiers.getNamespace(this.context);
            this.lang = Identifiers.getLocale();
            this.privacyAccount = builder.mPrivacyAccount;
            this.brand = builder.mBrand;
        }

        @NonNull
        public static Builder builder(@NonNull Context context) {
            return new Builder(context);
        }

        public static final class Builder {
            private Context mContext;
            private String mApplicationSource;
            private String mLoginHint;
            private IPrivacyAccount mPrivacyAccount;
            private String mBrand;

            private Callback mCallback;

            /**
             * Private and throwing, so a Builder can only be created with a context.
             */
            private Builder() {
                throw new UnsupportedOperationException("Cannot create instance");
            }

            private Builder(@NonNull Context context) {
                // Rejects a null context when the builder is created, before Request reads the
                // package name and system services from it.
                if (context == null) {
                    throw new NullPointerException("Context cannot be null");
                }

                mContext = context;
            }

            /**
             * Not used when building the request; the package name of the context is used instead.
             */
            @Deprecated
            public final Builder applicationSource(@NonNull String applicationSource) {
                mApplicationSource = applicationSource;
                return this;
            }

            public final Builder callback(@NonNull Callback callback) {
                this.mCallback = callback;
                return this;
            }

            public final Builder loginHint(@NonNull String loginHint) {
                this.mLoginHint = loginHint;
                return this;
            }

            public final Builder privacyAccount(@NonNull IPrivacyAccount privacyAccount) {
                this.mPrivacyAccount = privacyAccount;
                return this;
            }

            public final Builder brand(@NonNull String brand) {
                this.mBrand = brand;
                return this;
            }

            @NonNull
            public final Request build() {
                // Each call creates a new Request and, off TV, a new random verifier and
                // challenge.
                return new Request(this);
            }
        }
    }

    /**
     * This callback will be used for both prepareDashboard and prepareDoNotSellLink
     */
    public interface Callback {

        /**
         * On success callback
         *
         * @param response The consent response from Privacy APIs.
         */
        void success(final Response response);

        /**
         * On error callback
         *
         * @param error The error that occurred during the API call.
         */
        void failure(final Exception error);
    }
}
