/*
 * Turns a privacy request into a dashboard or do-not-sell link. Each public static call goes to a
 * lazily created singleton that hands the work to PrivacyThreadPoolUtil, so results arrive on a
 * pool thread through the request's callback. Each link job merges the registered client
 * identifiers with device data and posts them to open a device session. It then refreshes the
 * consent record when needed, fetches legal links on TV devices only, and lets
 * PrivacySession.Response build the final URI. Registered clients live in one shared set that is
 * read whenever identifiers are gathered.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyManager {

    private static final String TAG = "PrivacyManager";
    /**
     * Created on first use by getInstance and cleared only by shutdown; the next getInstance after
     * a shutdown builds a new instance with an empty client set.
     */
    private static PrivacyManager sInstance;

    static final String LEGAL_LINKS_ENDPOINT = "api/v1/legal/links";
    @VisibleForTesting
    static final String DEVICE_SESSION_ENDPOINT = "oauth2/device_session";

    /**
     * Copy-on-write, so getClientIdentifiers can iterate on one pool thread while another thread
     * adds a client. It iterates in insertion order and does not add a client equal to one already
     * present.
     */
    private final Set<PrivacyClient> privacyClients = new CopyOnWriteArraySet<>();

    public final static String OATH_PRIVACY_SHOW_UPDATED_LABEL_FOR_TOS_AND_PRIVACY = "oath_privacy_show_updated_label";
    public final static String OATH_PRIVACY_CONSENT_BACKGROUND_REFRESH_ENABLE = "oath_privacy_consent_background_refresh_enable";
    public final static String OATH_PRIVACY_DASHBOARD_ENABLE = "oath_privacy_dashboard_enable";
    public final static String OATH_PRIVACY_DO_NOT_SELL_LINK_ENABLE = "oath_privacy_do_not_sell_link_enable";

    private PrivacyManager() {
    }

    @VisibleForTesting
    private synchronized static PrivacyManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrivacyManager();
        }
        return sInstance;
    }

    /**
     * Adds a new privacy client. Clients can add their own identifiers to privacy requests.
     *
     * @param client The privacy client that contains identifiers related to a host application.
     */
    public static void registerClient(@NonNull final PrivacyClient client) {
        // Checked here rather than on the pool, so a null client fails the caller synchronously
        // instead of inside a background task.
        if (client == null) {
            throw new NullPointerException("Privacy clients cannot be null");
        }
        // The add is queued on a multi-threaded pool, so it has no ordering against a prepare call
        // made right after on this thread; that job may read the set before the client is in it.
        getInstance().addPrivacyClient(client);
    }

    /**
     * Start the process to show the Privacy Dashboard.
     *
     * This function will prepare a link that can navigate the user to the Privacy Dashboard.
     * The result is delivered through the request's callback.
     *
     * @param request The privacy request that contain an optional consumer managed privacy account.
     */
    public static void prepareDashboard(@NonNull final PrivacySession.Request request) {
        getInstance().generatePrivacyDashboardLink(request);
    }

    /**
     * Start the process to prepare a link which can set the do not sell option.
     * The result is delivered through the request's callback.
     */
    public static void prepareDoNotSellLink(@NonNull final PrivacySession.Request request) {
        getInstance().generateDoNotSellLink(request);
    }

    /**
     * This function will return all the client identifiers from registered call via {@link PrivacyManager#registerClient(PrivacyClient)}
     *
     * @return privacy identifiers
     */
    static Map<String, String> getClientIdentifiers() {
        Set<PrivacyClient> privacyClients = getInstance().privacyClients;

        Map<String, String> identifiers = new HashMap<>();
        // When keys collide, a client added later overwrites earlier ones, because the set
        // iterates in insertion order. Example: client A giving {id: 1} and then client B giving
        // {id: 2} yield {id: 2}. With no clients the map is empty.
        for (PrivacyClient privacyClient : privacyClients) {
            identifiers.putAll(privacyClient.getIdentifiers());
        }

        return identifiers;
    }

    @WorkerThread
    void addPrivacyClient(@NonNull final PrivacyClient privacyClient) {
        PrivacyThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                getInstance().privacyClients.add(privacyClient);
            }
        });
    }

    void generatePrivacyDashboardLink(@NonNull final PrivacySession.Request request) {
        PrivacyThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivacyLog.with().logEvent(request.context, PrivacyLog.PREPARE_DASHBOARD);

                    // Builds the POST body from the verifier, client, device and debug identifiers
                    // and the package name; see getAllIdentifiers for which source wins on a
                    // shared key.
                    Map<String, String> identifiers = getAllIdentifiers(request);
                    // Blocking network call. If it fails, the consent refresh is skipped and
                    // control goes straight to the catch.
                    JSONObject session = makeDeviceSessionRequest(request.context, identifiers);

                    // Because of short-circuiting, refreshConsentRecord is consulted only when a
                    // record is already cached. A missing record or one due for refresh is fetched
                    // before the response is built, since the response builders read the consent
                    // record through PrivacyTrapsManager.
                    if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                            || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                        PrivacyTrapsManager.getInstance(request.context).fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount);
                    }
                    LegalLinksResponse legalLinks = null;
                    if (PrivacyUtils.isTVApp(request.context)) {
                        // Legal links (short URLs) are only fetched for TV apps
                        legalLinks = fetchLegalLinks(request.context, request.privacyAccount);
                    }
                    // Throws JSONException if the session reply lacks device_session_id; the catch
                    // below turns that into a failure callback.
                    PrivacySession.Response response = PrivacySession.Response.buildPrivacyDashboardResponse(session, legalLinks, request);
                    PrivacyLog.with().dashboardUri(response.uri).logEvent(request.context, PrivacyLog.DASHBOARD_SUCCESS);
                    // Runs on the pool thread, not the caller's thread.
                    request.callback.success(response);
                } catch (JSONException | IOException | NetworkManager.NetworkException e) {
                    PrivacyLog.with().errorMessage(e.getMessage()).logEvent(request.context, PrivacyLog.DASHBOARD_FAILURE);
                    request.callback.failure(e);
                }
            }
        });
    }

    static boolean shouldShowInterstitialPage(Context context, IPrivacyAccount account) {
        // A null account looks the record up with a null GUID. The interstitial page applies only
        // to US users on non-TV devices.
        return PrivacyTrapsManager.getInstance(context).getConsentRecordByGuid(account == null ? null : account.getGUID()).isUSUser()
                && !PrivacyUtils.isTVApp(context);
    }

    /**
     * Blocks on a network GET, so it must run off the main thread; the link jobs call it from the
     * pool.
     */
    public static LegalLinksResponse fetchLegalLinks(Context context, IPrivacyAccount account) throws JSONException, IOException, NetworkManager.NetworkException {
        final String MANAGE_MY_DATA_URL_LOCALE_PARAM = "locale";
        PrivacyLog.with().logEvent(context, PrivacyLog.FETCH_LEGAL_LINKS);

        // The endpoint has no leading slash, so the privacy_login_url resource must supply the
        // separator. The locale is added as a query parameter, encoded by Uri.Builder.
        Uri uri = Uri.parse(context.getString(R.string.privacy_login_url) + LEGAL_LINKS_ENDPOINT)
                .buildUpon()
                .appendQueryParameter(MANAGE_MY_DATA_URL_LOCALE_PARAM, Identifiers.getLocale())
                .build();
        // With an account its authorization headers are sent; without one, null is passed as the
        // headers.
        JSONObject response = NetworkManager.instance().executeGet(uri.toString(), account == null ? null : account.getAuthorizationHeaders());
        LegalLinksResponse legalLinks = LegalLinksResponse.Companion.fromJsonObject(response);

        PrivacyLog.with().logEvent(context, PrivacyLog.FETCH_LEGAL_LINKS_SUCCESS);
        return legalLinks;
    }

    /**
     * Same sequence as generatePrivacyDashboardLink. It differs only in its log events and in
     * using buildDoNotSellLinkResponse, whose interstitial choice also depends on the traps
     * manager's do-not-sell flag.
     */
    void generateDoNotSellLink(@NonNull final PrivacySession.Request request) {

        PrivacyThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivacyLog.with().logEvent(request.context, PrivacyLog.PREPARE_DO_NOT_SELL_LINK);

                    final Map<String, String> identifiers = getAllIdentifiers(request);
                    final JSONObject session = makeDeviceSessionRequest(request.context, identifiers);

                    if (!PrivacyCache.isConsentRecordCached(request.context, request.privacyAccount)
                            || PrivacyCache.refreshConsentRecord(request.context, request.privacyAccount)) {
                        PrivacyTrapsManager.getInstance(request.context).fetchConsentRecordAndRefreshGUCIfNeeded(request.privacyAccount);
                    }
                    LegalLinksResponse legalLinks = null;
                    if (PrivacyUtils.isTVApp(request.context)) {
                        // Legal links (short URLs) are only fetched for TV apps
                        legalLinks = fetchLegalLinks(request.context, request.privacyAccount);
                    }
                    PrivacySession.Response response = PrivacySession.Response.buildDoNotSellLinkResponse(session, legalLinks, request);
                    PrivacyLog.with().doNotSellUri(response.uri).logEvent(request.context, PrivacyLog.PREPARE_DO_NOT_SELL_LINK_SUCCESS);
                    request.callback.success(response);
                } catch (JSONException | IOException | NetworkManager.NetworkException e) {
                    PrivacyLog.with().errorMessage(e.getMessage()).logEvent(request.context, PrivacyLog.PREPARE_DO_NOT_SELL_LINK_FAILURE);
                    request.callback.failure(e);
                }
            }
        });
    }

    private JSONObject makeDeviceSessionRequest(final Context context, final Map<String, String> identifiers) throws IOException, NetworkManager.NetworkException, JSONException {
        // Posts the identifiers map as one JSON object to the device session endpoint and returns
        // the parsed reply, which must carry device_session_id for the response builders.
        return NetworkManager.executeJsonPostLegacy(context.getString(R.string.privacy_login_url) + DEVICE_SESSION_ENDPOINT, null, new JSONObject(identifiers));
    }

    @VisibleForTesting
    static void shutdown() throws InterruptedException {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    @VisibleForTesting
    Map<String, String> getAllIdentifiers(@NonNull PrivacySession.Request request) {
        Map<String, String> keys = new HashMap<>();
        keys.put(Stub.Request.VERIFIER, request.verifier);
        keys.putAll(getClientIdentifiers());
        keys.putAll(Identifiers.getDeviceIdentifiers(request.context));
        keys.putAll(Identifiers.getDebugIdentifiers(request.context));
        keys.put(Stub.Request.APPLICATION_SOURCE, request.applicationSource);
        return keys;
    }

}
