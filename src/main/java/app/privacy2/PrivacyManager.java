/*
 * Provides the static entry points for privacy flows. It fetches legal links over HTTPS, posts
 * device-session requests, assembles device-session parameters and decides whether a user needs
 * the opt-out flow. Providers registered through registerListener are added to the singleton's set
 * on PrivacyThreadPool. getPrivacyHeaders merges their maps, and buildRequestParams combines that
 * result with ad IDs, SDK parameters and a cookie value. fetchLegalLinks reports each attempt,
 * success and failure as BulletTrain events.
 */
package app.privacy2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.acookie.ACookieProvider;
import app.analytics2.Analytics2;
import app.analytics2.EventParamsBuilder;
import app.analytics2.ParamKeys;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.privacy.NetworkManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyManager {

    public static PrivacyManager instance;
    /**
     * The copy-on-write set ignores duplicate providers, and getPrivacyHeaders iterates a snapshot
     * while a registration task adds to it on another thread.
     */
    public final Set<ParamsProvider> listeners = new CopyOnWriteArraySet<>();

    /**
     * Synchronized so that concurrent first calls all receive one instance.
     */
    public static synchronized PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    public static void registerListener(ParamsProvider listener) {
        getInstance().registerParamsProvider(listener);
    }

    /**
     * Prefers the cached text and falls back to the bundled string resource when the cache holds
     * nothing or an empty string.
     */
    public static String getPrivacyDashboardLinkText(@NonNull Context context) {
        String text = PrivacyCache.getString(context, "privacy_dashboard_link_text", "");
        return TextUtils.isEmpty(text) ? context.getString(R.string.privacy_dashboard) : text;
    }

    /**
     * Uses the same cache-then-resource fallback as the dashboard link text.
     */
    public static String getDoNotSellLinkText(@NonNull Context context) {
        String text = PrivacyCache.getString(context, "do_not_sell_link_text", "");
        return TextUtils.isEmpty(text) ? context.getString(R.string.do_not_sell_my_personal_info_link) : text;
    }

    // For synchronous call
    public static JSONObject requestDeviceSession(PrivacyManager manager, Map<String, String> params) throws IOException, NetworkManager.NetworkException, JSONException {
        // Blocks while posting params as a JSON body to the device-session endpoint. The
        // PrivacyResult builders read device_session_id and expires_in from such a session object.
        return NetworkManager.postJson("https://api.login.privacy.example/oauth2/device_session", null, new JSONObject(params));
    }

    /**
     * Performs a blocking HTTPS GET. It returns null when the response object has no links entry.
     * It throws NetworkException for any status other than 200, and JSONException when the body
     * has no response object.
     */
    @WorkerThread
    public static AppInfo fetchLegalLinks(@NonNull Context context, @Nullable ConsentUser userConfig) throws JSONException, IOException, NetworkManager.NetworkException {
        BulletTrain.newEventBuilder().send(context, BulletTrain.EVENT_FETCH_LEGAL_LINKS);
        Uri.Builder builder = Uri.parse("https://api.login.privacy.example/api/v1/legal/links").buildUpon()
                                   .appendQueryParameter("locale", SdkInfoUtils.buildLocaleTag());

        String url = builder.build().toString();

        // The user's extra params become request headers via buildHeaders; this is null when no
        // user is given.
        Map<String, String> params = userConfig == null ? null : userConfig.getExtraParams();

        final AppInfo appInfo;
        String responseData;

        NetworkManager networkManager = NetworkManager.getInstance();

        // The success and failure events both report their duration from this one start time.
        long start = System.currentTimeMillis();
        HttpsURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpsURLConnection) requestUrl.openConnection();
            // Passing 0 selects the default chunk length.
            connection.setChunkedStreamingMode(0);
            connection.setRequestMethod("GET");
            // Pinning and headers are set before getResponseCode opens the connection.
            networkManager.applySslPinning(connection, requestUrl);

            Map<String, String> headers = networkManager.buildHeaders(params);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Some failures carry no error stream, so an empty body is then reported and used
                // for the exception.
                String err = connection.getErrorStream() == null ? "" : networkManager.readStream(connection.getErrorStream());
                BulletTrain.EventBuilder failureEvent = BulletTrain.newEventBuilder();
                failureEvent.params.put("uri", url);
                failureEvent.withDuration(System.currentTimeMillis() - start);
                failureEvent.withResponseCode(connection.getResponseCode());
                failureEvent.withResponse(err);
                failureEvent.sendWithCache(BulletTrain.EVENT_NETWORK_FAILURE);
                throw NetworkManager.NetworkException.from(err, connection.getResponseCode());
            }
            responseData = networkManager.readStream(connection.getInputStream());

            JSONObject json = new JSONObject(responseData);
            BulletTrain.EventBuilder successEvent = BulletTrain.newEventBuilder();
            successEvent.params.put("uri", url);
            successEvent.withDuration(System.currentTimeMillis() - start);
            successEvent.withResponseCode(connection.getResponseCode());
            successEvent.withResponse(responseData);
            successEvent.sendWithCache(BulletTrain.EVENT_NETWORK_SUCCESS);
            appInfo = json.getJSONObject("response").has("links") ? AppInfo.from(json.getJSONObject("response")) : null;
        } finally {
            // Runs on every path, including a thrown NetworkException or JSON error.
            if (connection != null) {
                connection.disconnect();
            }
        }

        Map<String, String> customParams = new HashMap<>();
        // Reached only after a successful fetch, because any exception above skips this event.
        if (BulletTrain.isLoggingEnabled()) {
            customParams.putAll(SdkInfoUtils.buildSdkParams(context));
            customParams.put("deviceLocale", SdkInfoUtils.buildLocaleTag());
            EventParamsBuilder eventParams = EventParamsBuilder.create();
            eventParams.paramBag.values.put(ParamKeys.CUSTOM_PARAMS.name, customParams);
            eventParams.paramBag.values.put(ParamKeys.SDK_NAME.name, "sdkanalytics_android");
            Analytics2.logEvent(BulletTrain.EVENT_FETCH_LEGAL_LINKS_SUCCESS, Config.EventType.STANDARD,
                    Config.EventTrigger.UNCATEGORIZED, eventParams);
        }
        return appInfo;
    }

    /**
     * Later putAll calls overwrite earlier keys, so SDK params win over ad IDs and privacy
     * headers, and any of these can replace device_verifier. bcookie is removed after all merges,
     * so no source can supply it, and a1Cookie is set last. The raw verifier goes here, while
     * PrivacyResult URLs carry its hash under the same key.
     */
    public Map<String, String> buildRequestParams(PrivacyRequest request) {
        Map<String, String> values = new HashMap<>();
        values.put("device_verifier", request.verifier);
        values.putAll(getPrivacyHeaders());
        values.putAll(SdkInfoUtils.buildAdIds(request.context));
        values.putAll(SdkInfoUtils.buildSdkParams(request.context));
        values.put("appsrc", request.packageName);
        values.remove("bcookie");
        values.put("a1Cookie", ACookieProvider.getInstance(request.context).getCookie().getCookieData().getValue());
        return values;
    }

    /**
     * Registration is asynchronous. A provider registered just before getPrivacyHeaders may not be
     * included yet, and a task the pool rejects is dropped.
     */
    private void registerParamsProvider(ParamsProvider provider) {
        PrivacyThreadPool.execute(new RegisterListenerTask(this, provider));
    }

    private static class RegisterListenerTask implements Runnable {
        private final PrivacyManager privacyManager;
        private final ParamsProvider provider;

        RegisterListenerTask(PrivacyManager manager, @NonNull ParamsProvider paramsProvider) {
            privacyManager = manager;
            provider = paramsProvider;
        }

        @Override
        public void run() {
            privacyManager.listeners.add(provider);
        }
    }

    /**
     * The set iterates in insertion order, so a later-registered provider's value wins for a
     * shared key. With no providers the result is an empty map.
     */
    public static Map<String, String> getPrivacyHeaders() {
        Map<String, String> privacyHeaders = new HashMap<>();
        for (ParamsProvider provider : getInstance().listeners) {
            privacyHeaders.putAll(provider.getParams());
        }
        return privacyHeaders;
    }

    /**
     * Returns true only when the stored consent values have jurisdictionType equal to CCPA or US
     * (ignoring case) and the device is not a television. For example, us on a phone gives true,
     * and CCPA on a TV gives false. A null values map gives false.
     */
    public static boolean isOptOutRequired(@NonNull Context context, @Nullable ConsentUser userConfig) {
        ConsentData consentData = ConsentManager.getInstance(context)
                .loadConsentData(userConfig == null ? null : userConfig.getConsentId());

        boolean isCCPAUser = false;
        if (consentData.values != null && consentData.values.containsKey("jurisdictionType")) {
            String jurisdiction = consentData.values.get("jurisdictionType");
            isCCPAUser = jurisdiction.equalsIgnoreCase("CCPA") ||
                         jurisdiction.equalsIgnoreCase("US");
        }
        boolean isCCPAState = isCCPAUser && !ConsentUtils.isTelevision(context);
        return isCCPAState;
    }
}
