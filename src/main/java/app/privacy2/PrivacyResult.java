/*
 * Builds the URL a privacy flow opens from a device-session JSON object, the AppInfo links and a
 * PrivacyRequest. Each builder chooses a consent host or the dashboard host from the opt-out
 * checks. appendCommonParams then adds the session ID, the verifier hash and the language before
 * the constructor fixes the Uri. fromLegalLinks instead fills only the two legal link fields.
 */
package app.privacy2;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused", "NullableProblems"})
public class PrivacyResult {
    public Uri uri;
    public String sessionId;
    public Date expiresAt;
    public Uri dashboardUri;
    public Uri privacyUri;
    public Uri utosUri;

    // Builds the Uri immediately, so later changes to the builder are not reflected.
    public PrivacyResult(Uri.Builder uriBuilder) {
        this.uri = uriBuilder.build();
    }

    // Mutates and returns the same builder, appending device_session_id, the hashed
    // device_verifier and lang. login_hint is added only when it is non-empty.
    public static Uri.Builder appendCommonParams(Uri.Builder builder, String sessionId, PrivacyRequest request) {
        builder.appendQueryParameter("device_session_id", sessionId)
                .appendQueryParameter("device_verifier", request.verifierHash)
                .appendQueryParameter("lang", request.locale);

        if (request.loginHint != null && request.loginHint.length() != 0) {
            builder.appendQueryParameter("login_hint", request.loginHint);
        }
        return builder;
    }

    public static PrivacyResult buildManageSellingResult(JSONObject deviceSession, AppInfo appInfo, PrivacyRequest request) throws JSONException {
        ConsentManager consentManager = ConsentManager.getInstance(request.context);
        // getString throws JSONException when the session has no device_session_id.
        String sessionId = deviceSession.getString("device_session_id");

        Uri.Builder builder;
        // The consent page needs both the CCPA-user check and the opt-out check to pass. Otherwise
        // the dashboard redirect with app=sellPersonalInformation is used.
        if (consentManager.isCcpaUser(request.config) && PrivacyManager.isOptOutRequired(request.context, request.config)) {
             builder = new Uri.Builder()
                    .scheme("https")
                    .authority(guceAuthority(request.namespace))
                    .appendPath("manage-selling-my-info")
                    .appendQueryParameter("locale", request.locale);

            if (!TextUtils.isEmpty(request.brand)) {
                builder.appendQueryParameter("brand", request.brand);
            }
        } else {
            builder = new Uri.Builder()
                    .scheme("https")
                    .authority(String.format("%s.mydashboard.privacy.example", request.namespace))
                    .appendPath("guc-redirect")
                    .appendQueryParameter("app", "sellPersonalInformation");
        }

        builder = appendCommonParams(builder, sessionId, request);

        PrivacyResult privacyResult = new PrivacyResult(builder);

        // Without AppInfo only uri is set, and sessionId, dashboardUri and expiresAt stay null.
        if (appInfo != null) {
            privacyResult.dashboardUri = Uri.parse(appInfo.appSource);
            privacyResult.sessionId = sessionId;
            // optLong returns 0 when expires_in is absent, which gives Date(0). The seconds value
            // is multiplied by 1000 for Date's millisecond constructor.
            long expiresSeconds = deviceSession.optLong("expires_in");
            privacyResult.expiresAt = new Date(expiresSeconds*1000);
        }
        return privacyResult;
    }

    // One namespace value, compared ignoring case, is replaced before it is formatted into the
    // consent host.
    public static String guceAuthority(String namespace) {
        if ("huffpo".equalsIgnoreCase(namespace)) {
            namespace = "newsbrand";
        }
        return String.format("consent.%s.example", namespace);
    }

    // Uses the no-argument constructor, so uri stays null and only privacyUri and utosUri are set.
    public static PrivacyResult fromLegalLinks(AppInfo appInfo) {
        PrivacyResult privacyResult = new PrivacyResult();
        privacyResult.privacyUri = Uri.parse(appInfo.amazonAdId);
        privacyResult.utosUri = Uri.parse(appInfo.androidId);
        return privacyResult;
    }

    public static PrivacyResult buildDashboardResult(JSONObject deviceSession, AppInfo appInfo, PrivacyRequest privacyRequest) throws JSONException {
        String sessionId = deviceSession.getString("device_session_id");

        Uri.Builder builder;
        // Unlike the selling flow, only the opt-out check decides here. The fallback is the
        // dashboard host root with no path.
        if (PrivacyManager.isOptOutRequired(privacyRequest.context, privacyRequest.config)) {
            builder = new Uri.Builder()
                    .scheme("https")
                    .authority(guceAuthority(privacyRequest.namespace))
                    .appendPath("privacy-dashboard")
                    .appendQueryParameter("locale", privacyRequest.locale);

            if (!TextUtils.isEmpty(privacyRequest.brand)) {
                builder.appendQueryParameter("brand", privacyRequest.brand);
            }
        } else {
            builder = new Uri.Builder()
                    .scheme("https")
                    .authority(String.format("%s.mydashboard.privacy.example", privacyRequest.namespace));
        }

        builder = appendCommonParams(builder, sessionId, privacyRequest);

        PrivacyResult privacyResult = new PrivacyResult(builder);

        if (appInfo != null) {
            // dashboardUri comes from the SDK source link here, where the selling flow uses the
            // app source.
            privacyResult.dashboardUri = Uri.parse(appInfo.sdkSource);
            privacyResult.sessionId = sessionId;
            long expiresSeconds = deviceSession.optLong("expires_in");
            privacyResult.expiresAt = new Date(expiresSeconds*1000);
        }
        return privacyResult;
    }

    public PrivacyResult () {
    }
}
