/*
 * Manages consent traps and consent records for accounts by calling a remote consent service and
 * caching the results through PrivacyCache. fetchTrap and onDismissTrap send a consentCheck
 * request, whose ConsentCheckCallback stores the guc cookie, the A1/A3 cookies and the trap URI.
 * setCurrentAccount, isGDPR and fetchConsentRecord send a consentRecord request, which stores the
 * record and notifies listeners when it changed. Requests run on PrivacyThreadPoolUtil workers.
 * Each consentCheck is funnelled through one single-thread executor while the calling worker
 * blocks on a ConditionVariable. A 400 or 403 from consentRecord triggers a consentCheck and one
 * retry.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;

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
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyTrapsManager implements IPrivacyTrapsManager {

    @VisibleForTesting
    static final String AUTHORITY_GUCE_SERVICE = "guce.quatador.com";
    @VisibleForTesting
    static final String AUTHORITY_STAGE_GUCE_SERVICE = "stage.guce.quatador.com";
    /**
     * Paths that getGuceSerivceUrl sets on the configured base URL; the check path yields guc and
     * trap data, and the record path yields the consent record.
     */
    @VisibleForTesting
    static final String CONSENT_CHECK_PATH = "/v1/consentCheck";
    @VisibleForTesting
    static final String CONSENT_RECORD_PATH = "/v1/consentRecord";
    @VisibleForTesting
    static final String HEADER_REQUEST_ID = "y-rid";
    @VisibleForTesting
    static final String SCHEME_HTTPS = "https";
    /**
     * Query keys read from the params map passed to onDismissTrap(account, params): the guc value
     * and its recheck time in seconds.
     */
    @VisibleForTesting
    static final String DONE_URL_GUC_QUERY_PARAM = "guc";
    @VisibleForTesting
    static final String DONE_URL_RECHECK_QUERY_PARAM = "recheckTime";
    /**
     * Shared instance created by createInstance; once set, it is returned unchanged for any later
     * Context.
     */
    private static PrivacyTrapsManager sInstance;
    private static String sTagACookie = "Privacy-ACookie";
    private final Context context;
    /**
     * Maps each legacy listener to the Handler it should be called on; a null or cleared reference
     * means the listener runs on the notifying thread.
     */
    private Map<IConsentListener, WeakReference<Handler>> consentListenerMap;
    private List<AccountConsentListener> accountConsentListenerList;
    /**
     * Read on every getGuceSerivceUrl call, so a change applies to the next request built,
     * including ones already queued.
     */
    private boolean mUseStagingServer = false;
    @VisibleForTesting
    ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    PrivacyTrapsManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity
        // passed in by a caller.
        this.context = context.getApplicationContext();
        // Wrapped in a synchronized map so that register, unregister and the snapshot in
        // notifyConsentQueue can run from different threads.
        this.consentListenerMap = Collections.synchronizedMap(new HashMap<IConsentListener, WeakReference<Handler>>());
        // Copy-on-write list: notifyAccountConsentQueue iterates a snapshot, so listeners may
        // register or unregister during a notification.
        this.accountConsentListenerList = new CopyOnWriteArrayList<>();
    }

    /**
     * Synchronized so that two threads cannot both create an instance; the SSL pinning flag is set
     * from resources only on this first creation.
     */
    static synchronized PrivacyTrapsManager createInstance(@NonNull Context context) {
        if (sInstance == null) {
            PrivacyLogger.initDebugFlag(context);
            sInstance = new PrivacyTrapsManager(context);
            //set boolean for SSL pinning for privacy API's
            NetworkManager.sslPinningEnabled = context.getResources().getBoolean(R.bool.enable_ssl_pinning_privacy);
        }
        return sInstance;
    }

    /**
     * The unsynchronized null check only skips the lock once an instance exists; creation itself
     * goes through the synchronized createInstance.
     */
    static PrivacyTrapsManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = createInstance(context);
        }
        return sInstance;
    }

    public static IPrivacyTrapsManager with(@NonNull Context context) {
        return PrivacyTrapsManager.getInstance(context);
    }

    /**
     * Get current valid cached GDPR consent trap URI for the given account if any.
     * The given account also becomes the current account.
     *
     * @param account An account that the trap should launch for. CAN BE NULL.
     * @return trap URI
     */
    @Override
    @Nullable
    public Uri getCachedTrap(@Nullable final IPrivacyAccount account) throws IllegalArgumentException {
        // Besides returning the trap, this call switches the current account, which also starts a
        // background consent record refresh for it.
        PrivacyLogger.d(sTagACookie,
                "Set current account to " + PrivacyCache.getGuid(account) + " since getCachedTrap called");
        setCurrentAccount(account);

        // retrieve cached trap
        String trapUri = PrivacyCache.getTrapUri(context, account);

        // if it's null just return it. If parsing, convert to uri and go through further validations
        if (TextUtils.isEmpty(trapUri)) {
            return null;
        }

        // An expiry at or before now counts as expired; the URI stays in the cache but null is
        // returned, so callers must use fetchTrap for a fresh one.
        if (PrivacyCache.getTrapUriExpiryTime(context, account) <= System.currentTimeMillis()) {
            // the cached trap has expired; apps can call fetchTrap to get a new one
            PrivacyLog.with().logEvent(context, PrivacyLog.CACHED_TRAP_EXPIRED);
            return null;
        }

        // uri is valid. PrivacyLog and return
        Uri uri = Uri.parse(trapUri);
        PrivacyLog.with()
                  .trapUri(uri)
                  .logEvent(context, PrivacyLog.CACHED_TRAP_EXISTS);
        return uri;
    }

    @Override
    public void setCurrentAccount(@Nullable IPrivacyAccount account) {
        String accountGuid = null;
        // Check if the account GUID has changed
        boolean isAccountChanged = !PrivacyCache.getGuid(account).equalsIgnoreCase(PrivacyCache.getCurrentUser(context));

        if (account != null) {
            accountGuid = account.getGUID();
        }

        // A null account is stored and forwarded as a null GUID, so ACookieProvider also switches
        // to no account.
        PrivacyCache.putCurrentUser(context, account);

        PrivacyLogger.d(sTagACookie, "Propagate current account: " + accountGuid + " to ACookieProvider");
        ACookieProvider.getInstance(context).setCurrentAccount(accountGuid);

        // Refresh the consent record for the (possibly changed) current account
        fetchConsentRecordForCurrentAccountChange(account, isAccountChanged);
    }

    @Override
    public void setUseStagingServerForTraps(boolean isEnabled) {
        mUseStagingServer = isEnabled;
    }

    @Override
    public void fetchTrap(@Nullable IPrivacyAccount account, @Nullable Map<String, String> params, @NonNull TrapsCallback callback) throws IllegalArgumentException {

        // With an unexpired guc cookie the callback runs at once on the calling thread with a null
        // URI and no request is sent.
        if (hasValidGUCCookie(account)) {
            //if guc token is already acquired
            callback.success(null);
            return;
        }
        // no, request a new trap
        makeConsentCheckApiRequest(account, params, ConsentCheckCallback.updateGucAndTrap(this, account, callback));
    }

    /**
     * True only when a non-empty guc cookie is cached and its expiry is strictly later than now;
     * an expiry equal to now counts as invalid.
     */
    boolean hasValidGUCCookie(@Nullable IPrivacyAccount account) {
        return !(TextUtils.isEmpty(PrivacyCache.getGucCookie(context, account))
                || PrivacyCache.getGucCookieExpiryTime(context, account) <= System.currentTimeMillis());
    }

    /**
     * Clear trap URI from cache
     *
     * @param trapUri {@link Uri}
     */
    @Override
    public void clearTrap(@NonNull final Uri trapUri) throws IllegalArgumentException {
        PrivacyCache.clearTrap(context, trapUri);
    }

    /**
     * Clear trap URI from cache and request a new GUC cookie
     *
     * @param account account details
     */
    @Override
    public void onDismissTrap(@Nullable final IPrivacyAccount account) throws IllegalArgumentException {
        // getCachedTrap also makes this account current, so dismissing a trap switches the current
        // account before the trap is cleared.
        PrivacyCache.clearTrap(context, getCachedTrap(account));
        PrivacyLog.with()
                  .guid(PrivacyCache.getGuid(account))
                  .logEvent(context, PrivacyLog.DISMISS_TRAP);
        // request a fresh GUC cookie
        makeConsentCheckApiRequest(account, null, ConsentCheckCallback.updateGucOnly(this, account));
    }

    /**
     * Returns the cached jurisdiction at once. When no record is cached, a background fetch runs
     * and its result goes to the callback; when a record is cached, the callback is never called.
     */
    @Override
    public boolean isGDPR(@Nullable final IPrivacyAccount account, @Nullable final GDPRStatusCallback callback) {

        // If the consent record is not in the cache must be updated before returning the value of
        // the user's jurisdiction from the consent record.
        if (!PrivacyCache.isConsentRecordCached(context, account)) {
            PrivacyThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // A valid guc cookie lets the consent record request go out without a
                    // preceding consentCheck.
                    if (hasValidGUCCookie(account)) {
                        // A GUC cookie is present, so the consent record can be fetched directly.
                        fetchConsentRecordAndRefreshGUCIfNeeded(account);
                        if (callback != null) {
                            callback.success(PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account));
                        }
                        return;
                    }

                    // make a consentCheck call if GUC cookie is not present
                    ConsentCheckCallback consentCallback = new ConsentCheckCallback(PrivacyTrapsManager.this, account) {
                        @Override
                        void success(Context context, Response response) {
                            // The consent record fetch may need another consentCheck, so it runs
                            // off the single thread executor that is running this callback.
                            PrivacyThreadPoolUtil.execute(() -> {
                                fetchConsentRecordAndRefreshGUCIfNeeded(account);
                                if (callback != null) {
                                    callback.success(PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account));
                                }
                            });
                        }

                        @Override
                        void failure(Context context, Exception e) {
                            if (callback != null) {
                                callback.failure(e);
                            }
                        }
                    };
                    // This callback only schedules the consent record fetch; failures of the
                    // consentCheck reach the caller's callback through failure.
                    makeConsentCheckApiRequest(account, null, consentCallback);
                }
            });
        }

        // Need to return the value of whether account is GDPR or not from the cached consent record
        // for the current call
        return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account);
    }

    @Override
    public boolean isGDPR() {
        // create an account with current guid only
        IPrivacyAccount account = createPrivacyAccountWithGuidOnly(PrivacyCache.getCurrentUser(context));
        return PrivacyCache.isGdprJurisdictionFromConsentRecord(context, account);
    }

    @Override
    public void onDismissTrap(@Nullable final IPrivacyAccount account,
                              @NonNull final Map<String, String> params) {
        // Both values must be present for the guc cookie to be saved; otherwise only the cached
        // trap is cleared.
        String guc = params.get(DONE_URL_GUC_QUERY_PARAM);
        String gucTtlString = params.get(DONE_URL_RECHECK_QUERY_PARAM);
        if (!(TextUtils.isEmpty(guc) || TextUtils.isEmpty(gucTtlString))) {
            // We can acquire guc token from trap
            PrivacyCache.saveGucCookie(context, account, guc);

            // recheckTime arrives in seconds; for example "120" becomes 120000 ms. A non-numeric
            // value throws NumberFormatException out of this method before anything is cleared.
            long gucTtl = Long.parseLong(gucTtlString) * 1000;
            long currentTime = System.currentTimeMillis();
            // A time earlier than now is raised to now, and hasValidGUCCookie treats an expiry
            // equal to now as already expired.
            gucTtl = gucTtl < currentTime ? currentTime : gucTtl;
            PrivacyCache.saveGucCookieExpiryTime(context, account, gucTtl);
            PrivacyLog.with()
                      .guid(PrivacyCache.getGuid(account))
                      .gucCookie(params.get(DONE_URL_GUC_QUERY_PARAM))
                      .logEvent(context, PrivacyLog.DISMISS_TRAP_SAVE_GUC);
        }

        // getCachedTrap here also makes this account the current one.
        PrivacyCache.clearTrap(context, getCachedTrap(account));
    }

    @Override
    @NonNull
    public Map<String, String> getConsentRecord() {
        // Falls back to an empty map when no record is cached for the current user.
        return getConsentRecordByGuid(PrivacyCache.getCurrentUser(context)).toMap();
    }

    @Override
    public void clearPrivacyDataForGuid(@NonNull final String guid) {
        // Each cache entry for the GUID is removed in turn; the stored current user is left as it
        // is.
        PrivacyCache.clearGucCookie(context, guid);
        PrivacyCache.clearGucCookieExpiryTime(context, guid);
        PrivacyCache.clearTrapUri(context, guid);
        PrivacyCache.clearTrapUriExpiryTime(context, guid);
        PrivacyCache.clearConsentRecord(context, guid);
        PrivacyCache.clearConsentRecordMetadata(context, guid);

        // clear ACookies from ACookieProvider
        PrivacyLogger.d(sTagACookie, "Clear ACookie for account: " + guid + " in ACookieProvider");
        ACookieProvider.getInstance(context).clearACookieDataForAccount(guid);
    }

    @Override
    public ConsentRecord getCurrentConsentRecord() {
        String guid = PrivacyCache.getCurrentUser(context);
        // Reuses getConsentRecord, so the GUID and the map both come from the stored current user.
        return new ConsentRecord(guid, getConsentRecord());
    }

    @Override
    public boolean shouldShowDoNotSellLink(@Nullable IPrivacyAccount account) {
        String guid = PrivacyCache.getGuid(account);
        Map<String, String> consentRecordMap = getConsentRecordByGuid(guid).toMap();

        // Case-insensitive: "ccpa" and "CCPA" both return true, while any other type or a record
        // without the key returns false.
        if (consentRecordMap != null && consentRecordMap.containsKey("jurisdictionType")) {
            String jurisdictionType = consentRecordMap.get("jurisdictionType");
            return jurisdictionType.equalsIgnoreCase("CCPA");
        }
        return false;
    }

    @NonNull
    @Override
    public ConsentRecord getConsentRecordByGuid(@Nullable final String guid) {
        // create an account with current guid only
        final IPrivacyAccount account = createPrivacyAccountWithGuidOnly(guid);
        // A cached but empty map is treated the same as no record, and both yield a ConsentRecord
        // with an empty map.
        Map<String, String> consentRecordMap = PrivacyCache.getConsentRecordMap(context, account);
        if (consentRecordMap != null && !consentRecordMap.isEmpty()) {
            return new ConsentRecord(guid, consentRecordMap);
        }

        PrivacyLog.with()
                  .guid(PrivacyCache.getGuid(account))
                  .logEvent(context, PrivacyLog.CACHED_CONSENT_RECORD_NOT_EXISTS);

        return new ConsentRecord(guid, Collections.<String, String>emptyMap());
    }

    @VisibleForTesting
    IPrivacyAccount createPrivacyAccountWithGuidOnly(@Nullable final String guid) {
        return new IPrivacyAccount() {
            @Override
            public String getGUID() {
                return guid;
            }

            @Override
            public Map<String, String> getAuthorizationHeaders() {
                return null;
            }
        };
    }

    @Override
    @WorkerThread
    public boolean isGpAdsIdChanged() {
        // Cases: no stored hash and an id present saves the hash and returns false; the same hash
        // returns false; a different hash is saved and returns true; a missing id returns true
        // only when a hash was stored before.
        String storedGpAdsIdHash = PrivacyCache.getGpAdsIdHash(context);

        String gpsaId = null;

        // Any failure to read the ads id is treated like a missing id.
        try {
            gpsaId = Identifiers.getGpsaId(context);
        } catch (Exception e) {
            // Unable to get GP ads ID
        }

        if (!TextUtils.isEmpty(gpsaId)) {
            String gpsaIdFnvHash = PrivacyUtils.computeFNV1A(gpsaId);

            // Only the FNV hash is stored, never the raw id; on a match nothing is written.
            if (gpsaIdFnvHash.equals(storedGpAdsIdHash)) {
                return false;
            }

            PrivacyCache.saveGpAdsIdHash(context, gpsaIdFnvHash);
        }

        // Reached when the id is missing or its hash differs, and true only when a previous hash
        // existed to compare with.
        return !TextUtils.isEmpty(storedGpAdsIdHash);
    }

    @Override
    public void registerConsentListener(IConsentListener consentListener, WeakReference<Handler> handlerWeakReference) {
        // Registering the same listener again replaces its handler reference.
        consentListenerMap.put(consentListener, handlerWeakReference);
    }

    @Override
    public void unregisterConsentListener(IConsentListener consentListener) {
        if (consentListenerMap.containsKey(consentListener)) {
            consentListenerMap.remove(consentListener);
        }
    }

    @Override
    public void registerConsentListener(@NonNull final AccountConsentListener listener) {
        accountConsentListenerList.add(listener);
    }

    @Override
    public void unregisterConsentListener(@NonNull final AccountConsentListener listener) {
        if (accountConsentListenerList.contains(listener)) {
            accountConsentListenerList.remove(listener);
        }
    }

    /**
     * A listener whose Handler was garbage-collected is called synchronously on the notifying
     * thread; otherwise the call is posted to that Handler's thread.
     */
    void notifyConsentQueue() {
        // Notification iterates over a snapshot of the listeners, so registering or unregistering
        // from another thread or from a callback does not affect the current pass.
        final Map<IConsentListener, WeakReference<Handler>> listeners;
        synchronized (consentListenerMap) {
            // The copy is taken under the map's own lock, as required when iterating a
            // synchronized map.
            listeners = new HashMap<>(consentListenerMap);
        }
        for (final Map.Entry<IConsentListener, WeakReference<Handler>> entry : listeners.entrySet()) {
            if (entry.getValue() == null || entry.getValue().get() == null) {
                //run on caller thread when handler is not present
                entry.getKey().onConsentChanged();
            } else {
                entry.getValue().get().post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onConsentChanged();
                    }
                });
            }
        }
    }

    void notifyAccountConsentQueue(IPrivacyAccount account) {
        // Read once per notification, so every listener in the pass compares against the same
        // current user.
        String currentUserGuid = PrivacyCache.getCurrentUser(context);
        for (final AccountConsentListener listener : accountConsentListenerList) {
            // Any-account listeners hear about every account; current-account listeners only when
            // the changed account's GUID equals the current user exactly, with case counted.
            if (listener instanceof IAnyAccountConsentListener) {
                ((IAnyAccountConsentListener) listener).onConsentChanged(getConsentRecordByGuid(PrivacyCache.getGuid(account)));
            } else if (listener instanceof ICurrentAccountConsentListener && currentUserGuid.equals(PrivacyCache.getGuid(account))) {
                ((ICurrentAccountConsentListener) listener).onConsentChanged(getConsentRecordByGuid(PrivacyCache.getGuid(account)));
            }
        }
    }

    @VisibleForTesting()
    void cacheTrapUriInfo(IPrivacyAccount account, Response response) {
        // An empty openUri is stored as an empty string, which getCachedTrap then reports as no
        // trap.
        PrivacyCache.saveTrapUri(context, account, String.valueOf(response.openUri));
        // Expiry is in milliseconds, already converted by Response.from.
        PrivacyCache.saveTrapUriExpiryTime(context, account, response.openUriExpiryTime);
    }

    @VisibleForTesting
    void cacheGucInfo(IPrivacyAccount account, Response response) {
        // Both values come from Response.from: a missing guc becomes an empty string and a missing
        // recheckTime becomes 0, which reads as expired.
        PrivacyCache.saveGucCookie(context, account, response.gucCookie);
        PrivacyCache.saveGucCookieExpiryTime(context, account, response.recheckTime);
        // Run after the guc cookie is cached, so a failure or skip here does not undo the guc
        // update.
        saveACookies(context, account, response);
    }

    private void saveACookies(@NonNull Context context, @Nullable IPrivacyAccount account, @NonNull Response response) {
        // Both cookies are required; if either is empty, ACookieProvider keeps its current data.
        if (TextUtils.isEmpty(response.a1Cookie) || TextUtils.isEmpty(response.a3Cookie)) {
            PrivacyLogger.d(sTagACookie, "A1/A3 cookie is empty, skip update. Cookie in response: " + response.a1Cookie + "; " + response.a3Cookie);
            return;
        }

        String accountGuid = null;
        if (account != null) {
            accountGuid = account.getGUID();
        }

        // Store the A1/A3 cookies in ACookieProvider
        try {
            // The "set-cookie:" prefix makes HttpCookie.parse read the text as a response header;
            // a malformed value throws IllegalArgumentException, which is logged below.
            List<HttpCookie> a1List = HttpCookie.parse("set-cookie: " + response.a1Cookie);
            List<HttpCookie> a3List = HttpCookie.parse("set-cookie: " + response.a3Cookie);

            // Only values that each parse to exactly one cookie are passed on; otherwise nothing
            // is stored and nothing is logged.
            if (a1List.size() == 1 && a3List.size() == 1) {
                PrivacyLogger.d(sTagACookie, "Updating ACookie for account: " + accountGuid + " in ACookieProvider. Cookie: " + response.a1Cookie + "; " + response.a3Cookie);
                ACookieProvider.getInstance(context).setACookieForAccount(accountGuid, response.a1Cookie, response.a3Cookie);
            }
        } catch (IllegalArgumentException illEx) {
            PrivacyLogger.d(sTagACookie, "Invalid A1 or A3 cookie received: " + illEx.getMessage());
            PrivacyLogger.d(sTagACookie, "A1: " + response.a1Cookie);
            PrivacyLogger.d(sTagACookie, "A3: " + response.a3Cookie);
        }
    }

    @VisibleForTesting
    JSONObject executeRestAPI(@NonNull final String url, @Nullable final IPrivacyAccount account,
                              @Nullable Map<String, String> params)
            throws JSONException, IOException, NetworkManager.NetworkException {
        Map<String, String> identifiers = new HashMap<>();
        // Client identifiers are added after device ones, so on a key clash the client value wins.
        identifiers.putAll(Identifiers.getDeviceIdentifiers(context));
        identifiers.putAll(PrivacyManager.getClientIdentifiers());
        // Debug identifiers go into the given map itself, so a non-null map passed by a caller is
        // modified.
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(Identifiers.getDebugIdentifiers(context));
        String namespace = Identifiers.getNamespace(context);
        String guc = PrivacyCache.getGucCookie(context, account);
        PrivacyLogger.d(sTagACookie, "Getting ACookie for promotion from ACookieProvider .... ");
        // A null result means no A1/A3 cookie is sent; the "null" strings below are only for the
        // log line.
        ACookieData acookieData = ACookieProvider.getInstance(context).getACookieForPromotion();

        String a1Cookie = (acookieData == null) ? "null" : acookieData.getA1CookieHttpCookie().toString();
        String a3Cookie = (acookieData == null) ? "null" : acookieData.getA3CookieHttpCookie().toString();
        PrivacyLogger.d(sTagACookie, "ACookie returned from ACookieProvider: " + a1Cookie + "; " + a3Cookie);

        // The merged identifiers become the deviceIdentifiers array and params become the
        // top-level fields of the JSON body.
        Request request = Request.from(identifiers, params, namespace, acookieData, guc);
        Map<String, String> headers = new HashMap<>();
        // Each call gets a newly generated request id header.
        headers.put(HEADER_REQUEST_ID, PrivacySession.RandomGenerator.generate());

        if (account != null && account.getAuthorizationHeaders() != null) {
            // Account headers are added after the request id, so an account header with the same
            // key replaces it.
            headers.putAll(account.getAuthorizationHeaders());
        }
        return NetworkManager.executeJsonPostLegacy(url, headers, request.jsonPayload);
    }

    @VisibleForTesting
    @WorkerThread
    void makeConsentCheckApiRequest(@Nullable final IPrivacyAccount account,
                                    @Nullable final Map<String, String> params,
                                    @NonNull final ConsentCheckCallback callback) {
        // Returns at once; the worker then blocks in makeSyncConsentCheckRequest until the
        // consentCheck and its callback finish.
        PrivacyThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                makeSyncConsentCheckRequest(account, params, callback);
            }
        });
    }

    @VisibleForTesting
    void makeSyncConsentCheckRequest(@Nullable final IPrivacyAccount account,
                                     @Nullable final Map<String, String> params,
                                     @NonNull final ConsentCheckCallback callback) {

        // Must not be called from mSingleThreadExecutor's own thread: block() would wait for a
        // task queued behind the running one and never return.
        final ConditionVariable conditionVariable = new ConditionVariable();
        // The consentCheck request runs on the single thread executor; this thread waits until it has finished.
        mSingleThreadExecutor.execute(() -> {
                // Executing the request to get the privacy token by a synchronous call
                try {
                    // Checked exceptions from the request or from parsing reach callback.failure;
                    // callback.success runs on the executor thread before the condition opens.
                    JSONObject json = executeRestAPI(getGuceSerivceUrl(CONSENT_CHECK_PATH), account, params);
                    callback.success(context, Response.from(json));
                    // The condition is opened only after the callback has run, so once block()
                    // returns the caller sees the cache writes the callback made. It is opened
                    // even when the request or the callback throws a RuntimeException.
                } catch (JSONException e) {
                    callback.failure(context, e);
                } catch (IOException e) {
                    callback.failure(context, e);
                } catch (NetworkManager.NetworkException e) {
                    callback.failure(context, e);
                } finally {
                    conditionVariable.open();
                }
        });

        // Block the calling worker thread until the executor completes.
        conditionVariable.block();
    }


    @Override
    @WorkerThread
    public void onGpAdsIdChanged(@Nullable IPrivacyAccount account) {
        // Runs synchronously on the caller's worker thread and returns only after the consentCheck
        // callback has run.
        PrivacyLog.with()
                .guid(PrivacyCache.getGuid(account))
                .logEvent(context, PrivacyLog.GOOGLE_PLAY_ADS_ID_CHANGE);

        // On success the guc, A1/A3 cookies and trap are cached, then a consent record fetch is
        // queued; failures are only logged by the callback.
        makeSyncConsentCheckRequest(account, null,
                ConsentCheckCallback.updateGucAndTrap(
                        this,
                        account,
                        new TrapsCallback() {
                            @Override
                            public void success(@Nullable Uri uri) {
                                // Off the single thread executor running this callback, since the
                                // fetch may need another consentCheck.
                                PrivacyThreadPoolUtil.execute(() -> fetchConsentRecordAndRefreshGUCIfNeeded(account));
                            }

                            // Intentionally empty : We only want to make a consent record call on success, not further action required on failures.
                            @Override
                            public void failure(Exception e) {

                            }
                        }
                )
        );
    }

    @VisibleForTesting
    String getGuceSerivceUrl(String path) {
        // path replaces any path in the configured base URL; for example, with debug identifiers
        // {k=v} and path "/p" the result is base + "/p?k=v".
        Uri.Builder builder = Uri.parse(context.getString(mUseStagingServer ? R.string.privacy_guce_staging_url : R.string.privacy_guce_url))
                .buildUpon()
                .path(path);

        // Append debug identifiers
        Map<String, String> debugIdentifiers = Identifiers.getDebugIdentifiers(context);
        for (Map.Entry<String, String> entry : debugIdentifiers.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build().toString();
    }

    @VisibleForTesting
    void fetchConsentRecordForCurrentAccountChange(@Nullable final IPrivacyAccount account,
                                                   final boolean isAccountChanged) {
        PrivacyThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // refreshConsentRecord decides from the cached metadata whether a new fetch is
                // due.
                if (PrivacyCache.refreshConsentRecord(context, account)) {
                    // The cached consent record needs a refresh, so fetch and store the new one.
                    if (!fetchConsentRecordAndRefreshGUCIfNeeded(account)) {
                        // Listeners were not notified by the fetch; notify them if the account has changed
                        if (isAccountChanged) {
                            notifyConsentQueue();
                            notifyAccountConsentQueue(account);
                            PrivacyCache.updateIabUSPrivacy(context, getCurrentConsentRecord().getIabCCPA());
                        }
                    }
                } else if (isAccountChanged) {
                    //If the consent record metadata recheckTime has not expired, we need to
                    // send out consent callback to inform app it.
                    notifyConsentQueue();
                    notifyAccountConsentQueue(account);
                    PrivacyCache.updateIabUSPrivacy(context, getCurrentConsentRecord().getIabCCPA());
                }
            }
        });
    }

    @Override
    public void fetchConsentRecord(@Nullable final IPrivacyAccount account, final boolean isForceFetch) {
        PrivacyThreadPoolUtil.execute(() -> {
            // If the consent record needs a refresh or we're forced to fetch consent record,
            // fetch it and store the new one.
            if (isForceFetch || PrivacyCache.refreshConsentRecord(context, account))
             {
                fetchConsentRecordAndRefreshGUCIfNeeded(account);
            }
        });
    }


    @WorkerThread
    boolean fetchConsentRecordAndRefreshGUCIfNeeded(@Nullable final IPrivacyAccount account) {
        try {
            return makeSyncConsentRecordRequest(account);
        } catch (NetworkManager.NetworkException ne) {
            if (ne.getResponseCode() == 403 || ne.getResponseCode() == 400) {
                // Refresh the GUC cookie with a consentCheck call and retry once
                final boolean[] isConsentCheckSuccess = {false};
                makeSyncConsentCheckRequest(account, null, ConsentCheckCallback.updateGucAndTrap(PrivacyTrapsManager.this,
                                    account,
                                    new TrapsCallback() {
                                        @Override
                                        public void success(@Nullable Uri uri) {
                                            isConsentCheckSuccess[0] = true;
                                        }

                                        @Override
                                        public void failure(Exception e) {
                                        }
                                    }
                            ));

                // If makeSyncConsentCheckRequest API call is success
                if (isConsentCheckSuccess[0]) {
                    try {
                        return makeSyncConsentRecordRequest(account);
                    } catch (NetworkManager.NetworkException e) {
                        // A second failure is logged with the message of the first network error;
                        // the retry's own error is dropped.
                        PrivacyLog.with()
                                .errorMessage(ne.getMessage()) // return first InAppPrivacy Failure exception message
                                .logEvent(context, PrivacyLog.FETCH_CONSENT_RECORD_FAILURE);
                    }
                }
            }
        }
        return false;
    }

    @VisibleForTesting
    @WorkerThread
    boolean makeSyncConsentRecordRequest(@Nullable final IPrivacyAccount account) throws NetworkManager.NetworkException {
        try {
            final ConsentRecordResponse consentRecordResponse = ConsentRecordResponse.from(executeRestAPI(getGuceSerivceUrl(CONSENT_RECORD_PATH), account, null));
            // Metadata is stored before the record, so the recheck and expiry times update even
            // when the record itself is unchanged.
            PrivacyCache.updateConsentRecordMetadata(context, account, consentRecordResponse.consentRecordMetadata);
            boolean updateConsentRecordResult = PrivacyCache.updateConsentRecord(context, account, consentRecordResponse.consentRecordData);

            // The IAB US privacy value follows only the current user's record; updates for other
            // accounts leave it alone.
            if (PrivacyCache.getCurrentUser(context).equals(PrivacyCache.getGuid(account))) {
                PrivacyCache.updateIabUSPrivacy(context, getCurrentConsentRecord().getIabCCPA());
            }
            PrivacyLog.with().logEvent(context, PrivacyLog.FETCH_CONSENT_RECORD_SUCCESS);

            if (updateConsentRecordResult) {
                // Legacy listeners have no account parameter, so they hear only about the current
                // user; account listeners filter on their own.
                if (PrivacyCache.getCurrentUser(context).equals(PrivacyCache.getGuid(account))) {
                    notifyConsentQueue();
                }
                notifyAccountConsentQueue(account);
            }
            return updateConsentRecordResult;
        } catch (JSONException | IOException e) {
            PrivacyLog.with()
                    .errorMessage(e.getMessage())
                    .logEvent(context, PrivacyLog.FETCH_CONSENT_RECORD_FAILURE);
        }
        return false;
    }

    /*
    CLASS: ConsentCheckCallback
    */

    abstract static class ConsentCheckCallback {

        /**
         * Shared with subclasses so that success can cache results for this account through the
         * manager.
         */
        final PrivacyTrapsManager manager;
        final IPrivacyAccount account;

        public ConsentCheckCallback(@NonNull PrivacyTrapsManager manager, @Nullable IPrivacyAccount account) {
            this.manager = manager;
            this.account = account;
        }

        static ConsentCheckCallback updateGucOnly(@NonNull PrivacyTrapsManager manager, @Nullable IPrivacyAccount account) {
            return new UpdateGucOnly(manager, account);
        }

        static ConsentCheckCallback updateGucAndTrap(@NonNull PrivacyTrapsManager manager, @Nullable IPrivacyAccount account, @NonNull TrapsCallback callback) {
            return new UpdateGucAndTrap(manager, account, callback);
        }

        /**
         * Called on the single-thread executor thread while a worker waits in
         * makeSyncConsentCheckRequest, so long work or another consentCheck belongs on another
         * thread.
         */
        abstract void success(Context context, Response response);

        abstract void failure(Context context, Exception exception);

        static class UpdateGucAndTrap extends UpdateGucOnly {

            @NonNull
            final TrapsCallback callback;

            public UpdateGucAndTrap(@NonNull PrivacyTrapsManager manager,
                                    @Nullable IPrivacyAccount account,
                                    @NonNull TrapsCallback callback) {
                super(manager, account);
                this.callback = callback;
            }

            @Override
            public void success(Context context, Response response) {
                // Runs the guc and A1/A3 caching and logging first, then caches the trap, so the
                // caller's callback sees all cache writes.
                super.success(context, response);
                manager.cacheTrapUriInfo(account, response);
                // An expiry equal to now still counts as valid here; an expiry of 0, from a
                // missing field, gives null.
                Uri uri = (response.openUriExpiryTime >= System.currentTimeMillis())
                        ? response.openUri
                        : null;
                callback.success(uri);
            }

            @Override
            public void failure(Context context, Exception exception) {
                // Logs the failure first, then passes the same exception on to the caller's
                // callback.
                super.failure(context, exception);
                callback.failure(exception);
            }

        }

        static class UpdateGucOnly extends ConsentCheckCallback {

            UpdateGucOnly(@NonNull PrivacyTrapsManager manager, @Nullable IPrivacyAccount account) {
                super(manager, account);
            }

            @Override
            public void success(Context context, Response response) {
                // Saves the guc cookie, its expiry and the A1/A3 cookies before the success is
                // logged.
                manager.cacheGucInfo(account, response);

                PrivacyLog.with()
                        .guid(PrivacyCache.getGuid(account))
                        .trapUri(response.openUri)
                        .gucCookie(response.gucCookie)
                        .logEvent(context, PrivacyLog.FETCH_TRAPS_SUCCESS);
            }

            @Override
            void failure(Context context, Exception exception) {
                PrivacyLog.with()
                        .guid(PrivacyCache.getGuid(account))
                        .errorMessage(exception.getMessage())
                        .logEvent(context, PrivacyLog.FETCH_TRAPS_FAILURE);
            }
        }
    }

    /*
    CLASS: Request and Response
    */

    static class Request implements Stub.Request {

        public final JSONObject jsonPayload;

        Request(JSONObject jsonPayload) {
            this.jsonPayload = jsonPayload;
        }

        static PrivacyTrapsManager.Request from(Map<String, String> deviceIdentifiers,
                                                Map<String, String> clientIdentifiers,
                                                String namespace,
                                                ACookieData acookieData,
                                                String guc) throws JSONException {

            // Starts from the given map's entries, so each of its keys becomes a top-level field;
            // the fixed keys put below replace any with the same name.
            final JSONObject payload = new JSONObject(clientIdentifiers);

            JSONArray deviceIdentifiersJson = new JSONArray();
            // Each identifier becomes an object; for example {t=i} becomes
            // [{"type":"t","id":"i"}].
            for (Map.Entry<String, String> entry : deviceIdentifiers.entrySet()) {
                JSONObject j = new JSONObject();
                j.put("type", entry.getKey());
                j.put("id", entry.getValue());
                deviceIdentifiersJson.put(j);
            }

            payload.put("deviceIdentifiers", deviceIdentifiersJson);
            payload.put("deviceLocale", Identifiers.getLocale());
            payload.put("namespace", namespace);

            // The guc is sent only when cached and non-empty.
            if (!TextUtils.isEmpty(guc)) {
                payload.put("guc", guc);
            }

            if (acookieData != null) {
                // Only the cookie values are sent, without their cookie attributes.
                payload.put("a1Cookie", acookieData.getA1CookieHttpCookie().getValue());
                payload.put("a3Cookie", acookieData.getA3CookieHttpCookie().getValue());
            }

            return new Request(payload);
        }

    }

    public static class Response implements Stub.Response {

        public final Uri openUri;
        public final String gucCookie;
        public final String a1Cookie;
        public final String a3Cookie;
        public final long recheckTime;
        public final long openUriExpiryTime;
        public final boolean hasJurisdiction;
        public final String jurisdiction;
        public final boolean hasGdprJurisdiction;
        public final boolean gdprJurisdiction;

        Response(Builder builder) {
            this.openUri = builder.openUri;
            this.gucCookie = builder.gucCookie;
            this.a1Cookie = builder.a1Cookie;
            this.a3Cookie = builder.a3Cookie;
            this.recheckTime = builder.recheckTime;
            this.openUriExpiryTime = builder.openUriExpiryTime;
            this.hasJurisdiction = builder.hasJurisdiction;
            this.jurisdiction = builder.jurisdiction;
            this.hasGdprJurisdiction = builder.hasGdprJurisdiction;
            this.gdprJurisdiction = builder.gdprJurisdiction;
        }

        /**
         * Missing strings become "" and missing times become 0, so no field is null; an empty
         * openUri still parses to an empty, non-null Uri.
         */
        static Response from(JSONObject j) throws JSONException {
            String openUriString = j.optString("openUri");
            String gucCookie = j.optString("guc");
            String a1Cookie = j.optString("a1Cookie");
            String a3Cookie = j.optString("a3Cookie");
            // Seconds are converted to milliseconds; for example 90 becomes 90000. The result is
            // compared with System.currentTimeMillis as an absolute time.
            long recheckTime = j.optLong("recheckTime") * 1000;
            long openUriExpiryTime = j.optLong("openUriExpiryTime") * 1000;
            // has() records whether the key was sent, so a missing jurisdiction can be told apart
            // from an empty one.
            boolean hasJurisdiction = j.has("jurisdiction");
            String jurisdiction = j.optString("jurisdiction");
            boolean hasGdprJurisdiction = j.has("isGDPRJurisdiction");
            // A missing or non-boolean isGDPRJurisdiction reads as false; hasGdprJurisdiction
            // shows whether it was sent at all.
            boolean gdprJurisdiction = j.optBoolean("isGDPRJurisdiction", false);

            Uri openUri = Uri.parse(openUriString);

            Builder builder = Builder.get()
                    .openUri(openUri)
                    .gucCookie(gucCookie)
                    .a1Cookie(a1Cookie)
                    .a3Cookie(a3Cookie)
                    .recheckTime(recheckTime)
                    .openUriExpiryTime(openUriExpiryTime)
                    .hasJurisdiction(hasJurisdiction)
                    .jurisdiction(jurisdiction)
                    .hasGdprJurisdiction(hasGdprJurisdiction)
                    .gdprJurisdiction(gdprJurisdiction);

            PrivacyTrapsManager.Response response = new PrivacyTrapsManager.Response(builder);
            return response;
        }

        /**
         * Fields left unset keep Java defaults: null, 0 and false.
         */
        static class Builder {
            private Uri openUri;
            private String gucCookie;
            private String a1Cookie;
            private String a3Cookie;
            private long recheckTime;
            private long openUriExpiryTime;
            private boolean hasJurisdiction;
            private String jurisdiction;
            private boolean hasGdprJurisdiction;
            private boolean gdprJurisdiction;

            static Builder get() {
                return new Builder();
            }

            Builder openUri(Uri openUri) {
                this.openUri = openUri;
                return this;
            }

            Builder gucCookie(String gucCookie) {
                this.gucCookie = gucCookie;
                return this;
            }

            Builder a1Cookie(String a1Cookie) {
                this.a1Cookie = a1Cookie;
                return this;
            }

            Builder a3Cookie(String a3Cookie) {
                this.a3Cookie = a3Cookie;
                return this;
            }

            Builder recheckTime(long recheckTime) {
                this.recheckTime = recheckTime;
                return this;
            }

            Builder openUriExpiryTime(long openUriExpiryTime) {
                this.openUriExpiryTime = openUriExpiryTime;
                return this;
            }

            Builder jurisdiction(String jurisdiction) {
                this.jurisdiction = jurisdiction;
                return this;
            }

            Builder hasJurisdiction(boolean hasJurisdiction) {
                this.hasJurisdiction = hasJurisdiction;
                return this;
            }

            Builder hasGdprJurisdiction(boolean hasGdprJurisdiction) {
                this.hasGdprJurisdiction = hasGdprJurisdiction;
                return this;
            }

            Builder gdprJurisdiction(boolean gdprJurisdiction) {
                this.gdprJurisdiction = gdprJurisdiction;
                return this;
            }
        }
    }

    /*
    CLASS: ConsentRecord Data and Metadata and their Response
    */
    static class ConsentRecordData {
        final JSONObject consentRecordJson;

        private ConsentRecordData(JSONObject consentRecordJson) throws JSONException {
            // Keeps only the nested consentRecord object; a missing key throws JSONException,
            // which fails the whole response.
            this.consentRecordJson = consentRecordJson.getJSONObject("consentRecord");
        }

        static ConsentRecordData from(JSONObject j) throws JSONException {
            return new ConsentRecordData(j);
        }
    }

    static class ConsentRecordMetadata {

        static final String KEY_CACHE_CONTROL = "cacheControl";
        static final String KEY_EXPIRY_TIME = "expiryTime";
        static final String KEY_RECHECK_TIME = "recheckTime";

        final long recheckTime;
        final long expiryTime;

        private ConsentRecordMetadata(JSONObject responseJSON) throws JSONException {
            // Used as the default recheck time, so a response without recheckTime is due for
            // recheck at once.
            long currentTimeInSecs = System.currentTimeMillis() / 1000;
            // cacheControl is required; without it the constructor throws JSONException.
            JSONObject cacheControlObj = responseJSON.getJSONObject(KEY_CACHE_CONTROL);
            long recheckTimeInSecs = cacheControlObj.optLong(KEY_RECHECK_TIME, currentTimeInSecs);
            recheckTime = recheckTimeInSecs * 1000;

            long maxExpiryTimeInSecs = PrivacyCache.getConsentRecordMaxExpiryTimeInSecs();
            // A missing expiryTime defaults to the maximum, and a larger one is capped; for
            // example with a maximum of 100 and a sent value of 250 the expiry becomes 100 s, or
            // 100000 ms.
            long expiryTimeInSecs = cacheControlObj.optLong(KEY_EXPIRY_TIME, maxExpiryTimeInSecs);
            // Adding validation for expiryTime
            if (expiryTimeInSecs > maxExpiryTimeInSecs) {
                expiryTimeInSecs = maxExpiryTimeInSecs;
            }
            expiryTime = expiryTimeInSecs * 1000;
        }

        static ConsentRecordMetadata from(JSONObject j) throws JSONException {
            return new ConsentRecordMetadata(j);
        }
    }

    static class ConsentRecordResponse {
        final ConsentRecordData consentRecordData;
        final ConsentRecordMetadata consentRecordMetadata;

        private ConsentRecordResponse(JSONObject responseObj) throws JSONException {
            // Both data and meta are required; a missing one throws JSONException, which
            // makeSyncConsentRecordRequest logs and turns into false.
            consentRecordData = ConsentRecordData.from(responseObj.getJSONObject("data"));
            consentRecordMetadata = ConsentRecordMetadata.from(responseObj.getJSONObject("meta"));
        }

        static ConsentRecordResponse from(JSONObject j) throws JSONException {
            return new ConsentRecordResponse(j);
        }
    }
}
