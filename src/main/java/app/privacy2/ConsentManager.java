/*
 * Process-wide manager that fetches a user's consent record and consent-check response from a
 * remote service, caches them through ConsentPrefs and tells registered listeners. setConsent and
 * ConsentRecheckTask call refreshWithRetry, which calls fetchConsentRecord; on a 400, 403 or 451
 * error it first runs fetchConsentBlocking against the consent-check endpoint and, for 400 and 403
 * after a successful check, retries the record fetch once. Both fetches build their request with
 * sendRequest, which gathers device IDs, SDK params, namespace, the stored GUC and an A cookie.
 * Consent-check results go to ConsentResultCallback subclasses, which store the GUC, recheck time,
 * A cookies and trap URI, and reads go through loadConsentData.
 */
package app.privacy2;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;

import app.acookie.ACookieProvider;
import app.acookie.CookieFetchTask;
import app.acookie.CookieResultHolder;
import com.quatador.mobile.privacy.NetworkManager;
import com.evnolin.mobile.acookieprovider.ACookieData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentManager implements ConsentSource {
    public final Context context;
    /**
     * When true, buildUrl targets the stage host instead of the production host; it is read on
     * every buildUrl call.
     */
    public boolean useStage = false;
    /**
     * Change listeners mapped to the Handler they want callbacks on; a null or cleared weak
     * reference makes notifyConsentChanged call the listener on the notifying thread.
     */
    public Map<ConsentChangeListener, WeakReference<Handler>> handlers;
    /**
     * notifyListeners acts only on ConsentRecordListener and ConsentStatusListener entries; other
     * ConsentListener types are skipped.
     */
    public List<ConsentListener> listeners;
    public static ConsentManager instance;
    /**
     * Single worker thread, so fetchConsentBlocking requests run one at a time in submission
     * order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public ConsentManager(Context context) {
        // Keeps the application context so the long-lived manager does not hold on to an Activity
        // or other short-lived context.
        this.context = context.getApplicationContext();
        this.handlers = new HashMap<>();
        this.listeners = new ArrayList<>();
    }

    /**
     * Lazily creates the shared manager with double-checked locking; only the first call's context
     * is used, and that call also sets the debug flag and reads the boolean SSL pinning resource
     * into NetworkManager.a.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    // flag 2 is ApplicationInfo.FLAG_DEBUGGABLE
                    DebugFlags.enabled = (context.getApplicationInfo() != null) && ((context.getApplicationInfo().flags & 2) != 0);

                    instance = new ConsentManager(context);
                    NetworkManager.a = context.getResources().getBoolean(PrivacyResourceIds.enable_ssl_pinning_privacy);
                }
            }

        }
        return instance;
    }

    @Override
    public ConsentData getSettings() {
        String consentId = ConsentPrefs.getCurrentUser(context);
        return new ConsentData(consentId, getConsentMap());
    }

    @Override
    public void setConsent(final ConsentUser user, final boolean forceRecheck) {
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (forceRecheck || ConsentPrefs.needsRecheck(context, user)) {
                    refreshWithRetry(user);
                }
            }
        });
    }

    /**
     * Immutable result of the consent-check endpoint, built by parse through
     * ConsentResponseBuilder.
     */
    public static class ConsentResponse {
        public final Uri openUri;
        public final String guc;
        public final String a1Cookie;
        public final String a3Cookie;
        public final long recheckTime;
        public final long openUriExpiryTime;

        public ConsentResponse(ConsentResponseBuilder builder) {
            openUri = builder.openUri;
            guc = builder.guc;
            a1Cookie = builder.a1Cookie;
            a3Cookie = builder.a3Cookie;
            recheckTime = builder.recheckTime;
            openUriExpiryTime = builder.openUriExpiryTime;
        }

        public static class ConsentResponseBuilder {
            public Uri openUri;
            public String guc;
            public String a1Cookie;
            public String a3Cookie;
            public long recheckTime;
            public long openUriExpiryTime;
            public boolean hasJurisdiction;
            public String jurisdiction;
            public boolean hasGdprJurisdiction;
            public boolean isGdprJurisdiction;
        }

        /**
         * Uses opt and has lookups, so missing fields become empty strings, 0 or false instead of
         * throwing.
         */
        public static ConsentResponse parse(JSONObject json) throws JSONException {
            String uriStr = json.optString("openUri");
            String guc = json.optString("guc");
            String a1 = json.optString("a1Cookie");
            String a3 = json.optString("a3Cookie");
            // Server times are in seconds; multiplying gives milliseconds, so 120 becomes 120000,
            // and an absent value stays 0.
            long recheckTime = json.optLong("recheckTime") * 1000;
            long expiryTime = json.optLong("openUriExpiryTime") * 1000;
            boolean hasJurisdiction = json.has("jurisdiction");
            String jurisdiction = json.optString("jurisdiction");
            boolean hasGdprJurisdiction = json.has("isGDPRJurisdiction");
            boolean isGdprJurisdiction = json.optBoolean("isGDPRJurisdiction", false);
            // An absent openUri parses from an empty string, so openUri is an empty Uri rather
            // than null.
            Uri openUri = Uri.parse(uriStr);
            ConsentResponseBuilder builder = new ConsentResponseBuilder();
            builder.openUri = openUri;
            builder.guc = guc;
            builder.a1Cookie = a1;
            builder.a3Cookie = a3;
            builder.recheckTime = recheckTime;
            builder.openUriExpiryTime = expiryTime;
            builder.hasJurisdiction = hasJurisdiction;
            builder.jurisdiction = jurisdiction;
            builder.hasGdprJurisdiction = hasGdprJurisdiction;
            builder.isGdprJurisdiction = isGdprJurisdiction;
            return new ConsentResponse(builder);
        }
    }

    public static class ConsentRequestBody implements LocaleConstants {
        public final JSONObject body;

        public ConsentRequestBody(JSONObject body) {
            this.body = body;
        }

        /**
         * Builds the POST body: appData keys form the base object, then the fixed keys are added
         * and replace any appData entry with the same name.
         */
        public static ConsentRequestBody build(Map<String, String> deviceIds, Map<String, String> appData, String namespace, ACookieData ac, String guc) throws JSONException {
            JSONObject body = new JSONObject(appData);
            JSONArray idArray = new JSONArray();

            // Each device ID becomes an object with type set to the key and id set to the value;
            // an empty map gives an empty deviceIdentifiers array.
            for (Map.Entry<String, String> entry: deviceIds.entrySet()) {
                JSONObject device = new JSONObject();
                device.put("type", entry.getKey());
                device.put("id", entry.getValue());
                idArray.put(device);
            }

            body.put("deviceIdentifiers", idArray);
            body.put("deviceLocale", SdkInfoUtils.buildLocaleTag());
            body.put("namespace", namespace);
            // A null or empty stored GUC leaves the guc key out of the body.
            if(!android.text.TextUtils.isEmpty(guc)) {
                body.put("guc", guc);
            }
            body.put("a1Cookie",  ac.a().getValue());
            body.put("a3Cookie",  ac.c().getValue());
            return new ConsentRequestBody(body);
        }
    }

    /**
     * Common request path for both endpoints: merges identifiers, parameters and cookies into one
     * body and posts it with a fresh request ID header, returning the JSON response. It blocks the
     * calling thread while an A cookie is fetched.
     */
    public JSONObject sendRequest(String url, ConsentUser user, Map<String, String> params) throws JSONException, IOException, NetworkManager.NetworkException {
        Map<String, String> deviceIds = new HashMap();

        // 1. Collect device identifiers.
        deviceIds.putAll(SdkInfoUtils.buildAdIds(context));
        // Privacy headers are added after the ad IDs, so on a duplicate key the privacy header
        // value wins.
        deviceIds.putAll(PrivacyManager.getPrivacyHeaders());

        if (params == null) {
            // A null map is replaced, but a non-null caller map is modified in place with the SDK
            // parameters.
            params = new HashMap<>();
        }

        // 2. Add build/platform properties.
        params.putAll(SdkInfoUtils.buildSdkParams(context));

        // 3. Add namespace.
        String namespace = context.getResources().getString(PrivacyStrings.privacy_dashboard_namespace);

        // 4. Add GUC
        String guc = ConsentPrefs.getGucCookie(context, user);

        // 5. Get ACookie
        final ACookieProvider aCookieProvider = ACookieProvider.getInstance(context);
        final String account = "last_promoted";

        // Uses the cookie cached under the fixed account key; a fetch is started only when none is
        // cached.
        ACookieData accountCookie = aCookieProvider.loadCookieForAccount(account);
        if (accountCookie == null) {
            final ConditionVariable semaphore = new ConditionVariable();
            final ACookieData[] response = {null};
            CookieResultHolder cookieResultHolder = new CookieResultHolder(response, semaphore);
            ACookieProvider.fetchExecutor.execute(new CookieFetchTask(aCookieProvider, cookieResultHolder));
            // Waits without a timeout for the ConditionVariable handed to the holder to be opened;
            // response[0] is read afterwards.
            semaphore.block();
            accountCookie = response[0];
            if (accountCookie == null) {
                // With no cookie the request is abandoned; as a RuntimeException it reaches
                // onError inside fetchConsentBlocking, but propagates out of fetchConsentRecord
                // and refreshWithRetry.
                throw new NullPointerException();
            }
        }

        // 6. Build Request.
        ConsentRequestBody requestBody = ConsentRequestBody.build(deviceIds, params, namespace, accountCookie, guc);

        // 7. Send Request.
        Map<String, String> extraHeaders = new HashMap<>();
        // Each request carries a new random y-rid value; user extra params are added afterwards,
        // so a user entry named y-rid replaces it.
        extraHeaders.put("y-rid", app.privacy2.RandomStrings.generateRandomString());
        if (user != null && user.getExtraParams() != null) {
            extraHeaders.putAll(user.getExtraParams());
        }
        return NetworkManager.b(url, extraHeaders, requestBody.body);
    }

    /**
     * Receives the outcome of fetchConsentBlocking on the executor thread: onSuccess gets the
     * parsed response, onError any checked or runtime failure, and a runtime exception thrown by
     * onSuccess itself is also passed to onError.
     */
    public static abstract class ConsentResultCallback {
        public final ConsentManager manager;
        public final ConsentUser user;

        public ConsentResultCallback(ConsentManager manager, ConsentUser user) {
            this.manager = manager;
            this.user = user;
        }

        public abstract void onSuccess(Context context, ConsentManager.ConsentResponse consentResponse);

        public abstract void onError(Context context, Exception exception);

        /**
         * Adds trap URI storage on top of CookieUpdateCallback and forwards the outcome to a
         * ConsentCallback delegate.
         */
        public static class TrapUriCallback extends CookieUpdateCallback {
            public final ConsentCallback delegate;

            public TrapUriCallback(ConsentManager manager, ConsentUser user, ConsentCallback delegate) {
                super(manager, user);
                this.delegate = delegate;
            }

            @Override // app.privacy2.ConsentManager.ConsentResultCallback.CookieUpdateCallback
            public void onError(Context context, Exception e) {
                // The failure event is sent before the delegate hears of the error.
                super.onError(context, e);
                this.delegate.onError(e);
            }

            @Override // app.privacy2.ConsentManager.ConsentResultCallback.CookieUpdateCallback
            public void onSuccess(Context context, ConsentManager.ConsentResponse consentResponse) {
                super.onSuccess(context, consentResponse);
                ConsentManager manager = this.manager;
                ConsentUser user = this.user;
                String trapUri = String.valueOf(consentResponse.openUri);
                // Stores the trap URI under the user's key, plus a reverse entry keyed by the URI
                // string that maps back to the user key.
                ConsentPrefs.putStringPref(manager.context, ConsentPrefs.buildPrefKey(ConsentPrefs.getUserKey(user), "trap_uri"), trapUri);
                ConsentPrefs.putStringPref(manager.context, trapUri, ConsentPrefs.getUserKey(user));

                ConsentManager manager2 = this.manager;
                long uriExpiry = consentResponse.openUriExpiryTime;
                ConsentPrefs.putLongPref(manager2.context, ConsentPrefs.buildPrefKey(ConsentPrefs.getUserKey(user), "trap_uri_recheck_timestamp"), uriExpiry);

                // The delegate gets the URI only while it is unexpired; an absent expiry parses as
                // 0, so the delegate then gets null.
                Uri validUri = consentResponse.openUriExpiryTime >= System.currentTimeMillis() ? consentResponse.openUri : null;
                this.delegate.onSuccess(validUri);
            }
        }

        /**
         * Default consent-check handler: saves the GUC, the capped recheck time and the A cookies,
         * then sends a success or failure event.
         */
        public static class CookieUpdateCallback extends ConsentResultCallback {
            public CookieUpdateCallback(ConsentManager manager, ConsentUser user) {
                super(manager, user);
            }

            @Override // app.privacy2.ConsentManager.ConsentResultCallback
            public void onSuccess(Context context, ConsentManager.ConsentResponse consentResponse) {
                ConsentManager manager = this.manager;
                ConsentUser user = this.user;
                String guc = consentResponse.guc;
                // Stored even when empty, replacing any earlier GUC for this user.
                ConsentPrefs.putStringPref(manager.context, ConsentPrefs.buildPrefKey(ConsentPrefs.getUserKey(user), "guc_cookie"), guc);
                ConsentManager manager2 = this.manager;
                long recheckTime = consentResponse.recheckTime;
                // Cap the recheck time at the maximum interval from now.
                long fixedRecheck = System.currentTimeMillis() + ConsentPrefs.MAX_RECHECK_INTERVAL_MILLIS;
                // If the server asks for a recheck twice the maximum interval from now, now plus
                // the maximum interval is stored instead; earlier times are kept as sent,
                // including 0 when absent.
                long finalTime = recheckTime > fixedRecheck ? fixedRecheck : recheckTime;
                ConsentPrefs.putLongPref(manager2.context, ConsentPrefs.buildPrefKey(ConsentPrefs.getUserKey(user), "guccookie_recheck_timestamp"), finalTime);

                // Update A cookie
                Context ctx = this.manager.context;

                // A cookies are replaced only as a pair; if either is empty, neither is stored.
                if (!TextUtils.isEmpty(consentResponse.a1Cookie) && !TextUtils.isEmpty(consentResponse.a3Cookie)) {
                    // Without a user, the cookies are stored with a null account ID.
                    String accountId = this.user != null ? this.user.getConsentId() : null;
                    try {
                        // The set-cookie prefix makes HttpCookie.parse read the value as a
                        // Set-Cookie header; a header holding several cookies yields more than one
                        // entry and is not stored.
                        List<HttpCookie> a1Cookies = HttpCookie.parse("set-cookie: " + consentResponse.a1Cookie);
                        List<HttpCookie> a3Cookies = HttpCookie.parse("set-cookie: " + consentResponse.a3Cookie);
                        if (a1Cookies.size() == 1 && a3Cookies.size() == 1) {
                            ACookieProvider.getInstance(ctx).storeCookies(accountId, consentResponse.a1Cookie, consentResponse.a3Cookie);
                        }
                    } catch (IllegalArgumentException e) {
                        // Malformed A1/A3 cookies are not stored.
                    }
                }

                PrivacyEvents.EventBuilder event = PrivacyEvents.newEventBuilder();
                event.withGuid(ConsentPrefs.getUserKey(user));
                Uri trapUri = consentResponse.openUri;
                event.params.put("trap_uri", String.valueOf(trapUri));
                event.params.put("guc_cookie", consentResponse.guc);
                // Sent with the context passed in, while the prefs above use the manager's
                // application context.
                event.send(context, PrivacyEvents.EVENT_FETCH_TRAP_SUCCESS);
            }

            @Override // app.privacy2.ConsentManager.ConsentResultCallback
            public void onError(Context context, Exception exception) {
                PrivacyEvents.EventBuilder event = PrivacyEvents.newEventBuilder();
                event.withGuid(ConsentPrefs.getUserKey(this.user));
                event.withErrorMessage(exception.getMessage());
                event.send(context, PrivacyEvents.EVENT_FETCH_TRAP_FAILURE);
            }
        }
    }

    /**
     * Fetches the consent record and, on a 400, 403 or 451 response, runs one consent check before
     * deciding whether to retry; any other network error returns false.
     */
    public boolean refreshWithRetry(final ConsentUser user) {
        try {
            return fetchConsentRecord(user);
        } catch (NetworkManager.NetworkException networkException) {
            boolean needUpdate = false;
            int code = networkException.getResponseCode();
            // A 500 leaves needUpdate false, so the method returns false without a consent check.
            if (code == 403 || code == 400 || code == 451) {
                needUpdate = true;
            }

            if (needUpdate) {
                // A one-element array lets the anonymous callback on the executor thread report
                // success; fetchConsentBlocking waits for that thread, so the check below sees the
                // result.
                final boolean[] success = {false};
                ConsentResultCallback updateTrapUri = new ConsentResultCallback.CookieUpdateCallback(this, user) {
                    @Override // app.privacy2.ConsentManager.ConsentResultCallback.CookieUpdateCallback
                    public void onSuccess(Context context, ConsentManager.ConsentResponse consentResponse) {
                        super.onSuccess(context, consentResponse);
                        success[0] = true;
                    }

                    @Override // app.privacy2.ConsentManager.ConsentResultCallback.CookieUpdateCallback
                    public void onError(Context context, Exception e) {
                    }
                };
                // For 451, a plain CookieUpdateCallback stores the response but leaves success
                // false, so no record retry follows.
                if (code == 451) {
                    fetchConsentBlocking(user, null, new ConsentResultCallback.CookieUpdateCallback(this, user));
                } else {
                    fetchConsentBlocking(user, null, updateTrapUri);
                }
                // Only one retry: a second network error sends a failure event and falls through
                // to false.
                if (success[0]) {
                    try {
                        return fetchConsentRecord(user);
                    } catch (NetworkManager.NetworkException e2) {
                        PrivacyEvents.EventBuilder event = PrivacyEvents.newEventBuilder();
                        event.withErrorMessage(networkException.getMessage());
                        event.send(context, PrivacyEvents.EVENT_FETCH_CONSENT_FAILURE);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Never null, because loadConsentData substitutes an immutable empty map.
     */
    public Map<String, String> getConsentMap() {
        String currentUser = ConsentPrefs.getCurrentUser(this.context);
        return loadConsentData(currentUser).values;
    }

    /**
     * Reads the stored record for any user ID; a missing or empty record sends a cached-not-exists
     * event and yields ConsentData over an immutable empty map.
     */
    public ConsentData loadConsentData(String uid) {
        SimpleConsentUser user = new SimpleConsentUser(this, uid);
        Map<String, String> values = ConsentPrefs.getConsentRecord(this.context, user);
        if (values == null || values.isEmpty()) {
            PrivacyEvents.EventBuilder event = PrivacyEvents.newEventBuilder();
            event.withGuid(ConsentPrefs.getUserKey(user));
            event.send(this.context, PrivacyEvents.EVENT_CACHED_CONSENT_NOT_EXISTS);
            return new ConsentData(uid, Collections.emptyMap());
        }

        return new ConsentData(uid, values);
    }

    /**
     * Builds an https URL for the endpoint path on the stage or production host with the SDK
     * parameters as query parameters; sendRequest also puts the same parameters into the request
     * body.
     */
    public String buildUrl(String endpoint) {
        String domain = useStage ? "stage.guce.quatador.com" : "guce.quatador.com";

        Uri.Builder builder = new Uri.Builder().scheme("https").authority(domain).path(endpoint);
        for (Map.Entry<String, String> entry : SdkInfoUtils.buildSdkParams(context).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Runs one consent check on the manager's single executor and blocks the caller until it
     * finishes, so the callback has already run when this returns.
     */
    public void fetchConsentBlocking(final ConsentUser user, final Map<String, String> requestParams, final ConsentResultCallback callback) {
        final ConditionVariable blocker = new ConditionVariable();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String endpoint = buildUrl("/v1/consentCheck");
                    JSONObject response = sendRequest(endpoint, user, requestParams);
                    callback.onSuccess(context, ConsentResponse.parse(response));
                } catch (JSONException | IOException | NetworkManager.NetworkException e) {
                    callback.onError(context, e);
                } catch (RuntimeException e) {
                    callback.onError(context, e);
                } finally {
                    // Opened in finally so the waiting caller is released whether the fetch
                    // succeeds or fails.
                    blocker.open();
                }
            }
        });
        blocker.block();
    }

    /**
     * Fetches and stores one user's record, cache-control times first and then the record. Network
     * errors propagate so refreshWithRetry can inspect the status code; JSON or I/O errors send a
     * failure event and return false.
     */
    public boolean fetchConsentRecord(final ConsentUser user) throws NetworkManager.NetworkException {
        ConsentRecord consentRecord;
        CacheControl cacheControl;

        try {
            String endpoint = buildUrl("/v1/consentRecord");
            JSONObject response = sendRequest(endpoint, user,null);
            // Both data.consentRecord and meta.cacheControl are required; a missing object throws
            // JSONException.
            consentRecord = new ConsentRecord(response.getJSONObject("data"));
            cacheControl = new CacheControl(response.getJSONObject("meta"));
            ConsentPrefs.saveExpiryTimestamps(context, user, cacheControl);
            boolean ret = ConsentPrefs.saveConsentRecord(context, user, consentRecord);
            // The shared US privacy string, TC string and GDPR flag are refreshed only when this
            // user is the current one.
            if (ConsentPrefs.getCurrentUser(context).equals(ConsentPrefs.getUserKey(user))) {
                ConsentPrefs.setUsPrivacyString(context, getSettings().getIabCcpa());
                ConsentPrefs.setTcString(context, getSettings().getIab());
                ConsentPrefs.setGdprApplies(context, getSettings().isGdprJurisdiction());
            }
            // The success event is sent once storing completes, even when saveConsentRecord
            // returned false.
            PrivacyEvents.newEventBuilder().send(context, PrivacyEvents.EVENT_FETCH_CONSENT_SUCCESS);

            // Listeners are told only when saveConsentRecord returns true; change listeners also
            // need the user to be current.
            if (ret) {
                if (ConsentPrefs.getCurrentUser(context).equals(ConsentPrefs.getUserKey(user))) {
                    notifyConsentChanged();
                }
                notifyListeners(user);
            }
            return ret;
        } catch (JSONException | IOException e) {
            PrivacyEvents.EventBuilder event = PrivacyEvents.newEventBuilder();
            event.withErrorMessage(e.getMessage());
            event.send(context, PrivacyEvents.EVENT_FETCH_CONSENT_FAILURE);
            return false;
        }
    }

    /**
     * Record listeners get the given user's data for any user, status listeners only when that
     * user is current. Data is reloaded for each listener, so a missing record sends one event per
     * listener.
     */
    public void notifyListeners(final ConsentUser user) {
        final String curUid = ConsentPrefs.getCurrentUser(this.context);
        for (final ConsentListener listener : listeners) {
            if (listener instanceof ConsentRecordListener) {
                ((ConsentRecordListener)listener).onConsentRecord(loadConsentData(ConsentPrefs.getUserKey(user)));
            } else if (listener instanceof ConsentStatusListener) {
                if (curUid.equals(ConsentPrefs.getUserKey(user))) {
                    ((ConsentStatusListener)listener).onConsentStatus(loadConsentData(ConsentPrefs.getUserKey(user)));
                }
            }
        }
    }

    /**
     * Calls each change listener, posting to its Handler's thread while the weak reference still
     * holds one and otherwise calling it directly on the current thread.
     */
    public void notifyConsentChanged() {
        for(final Map.Entry<ConsentChangeListener, WeakReference<Handler>> entry : handlers.entrySet()) {
            Handler handler = entry.getValue() != null ? entry.getValue().get() : null;
            if (handler == null) {
                entry.getKey().onConsentChanged();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onConsentChanged();
                    }
                });
            }
        }
    }

    /**
     * True only when the user's stored jurisdictionType equals CCPA, ignoring case; a missing
     * record gives false.
     */
    public boolean isCcpaUser(ConsentUser user) {
        Map<String, String> values = loadConsentData(ConsentPrefs.getUserKey(user)).values;
        if (values != null && values.containsKey("jurisdictionType")) {
            return (values.get("jurisdictionType")).equalsIgnoreCase("CCPA");
        }
        return false;
    }

    /**
     * Holds the consentRecord object from a response's data field; the constructor throws
     * JSONException when it is absent.
     */
    public static class ConsentRecord {
        public final JSONObject consentRecord;

        public ConsentRecord(JSONObject root) throws JSONException {
            this.consentRecord = root.getJSONObject("consentRecord");
        }
    }

    /**
     * Cache times from a response's meta.cacheControl, converted from seconds to milliseconds.
     */
    public static class CacheControl {
        public final long expiryTimeMillis;
        public final long recheckTimeMillis;

        public CacheControl(JSONObject root) throws JSONException {
            long defaultTimeInSeconds = System.currentTimeMillis() / 1000;
            JSONObject cache = root.getJSONObject("cacheControl");
            // A missing recheckTime defaults to the current time in seconds before conversion.
            this.recheckTimeMillis = cache.optLong("recheckTime", defaultTimeInSeconds) * 1000;
            long maxExpiryTimeInSeconds = ConsentPrefs.getExpiryTimestampSeconds();
            // Expiry is capped: with a cap of 300 seconds, a server value of 500 gives 300000 ms,
            // and a missing value gives the cap itself.
            long expiryTimeSeconds = Math.min(cache.optLong("expiryTime", maxExpiryTimeInSeconds), maxExpiryTimeInSeconds);
            this.expiryTimeMillis = expiryTimeSeconds * 1000;
        }
    }
}
