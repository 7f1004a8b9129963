package com.quatador.mobile.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local cache for storing data related to privacy.
 */
class PrivacyCache {
    /**
     * Caps the GUC cookie recheck time stored by saveGucCookieExpiryTime at ten days from the
     * current time.
     */
    @VisibleForTesting
    static final long MAX_GUC_COOKIE_RECHECK_INTERVAL = TimeUnit.DAYS.toMillis(10); // Max TTL of GUCCookie is 10 days.
    /**
     * Used in seconds, unlike the other timestamps here, which are epoch milliseconds.
     */
    static final long CONSENT_RECORD_MAX_EXPIRY_INTERVAL_IN_SECS = TimeUnit.HOURS.toSeconds(24); // Max TTL for consent record is 24 hours.

    @VisibleForTesting
    static final String PRIVACY_SHARED_PREFS = "com_quatador_mobile_privacy_shared_prefs";

    @VisibleForTesting
    static final String GUC_COOKIE = "guc_cookie";
    @VisibleForTesting
    static final String GUC_COOKIE_RECHECK_TIMESTAMP = "guccookie_recheck_timestamp";

    @VisibleForTesting
    static final String TRAP_URI = "trap_uri";
    @VisibleForTesting
    static final String TRAP_URI_RECHECK_TIMESTAMP = "trap_uri_recheck_timestamp";
    /**
     * This key is not prefixed with a guid, so one ad id hash is shared by all users on the
     * device.
     */
    static final String GOOGLE_PLAY_ADS_ID = "gpaid";
    static final String GDPR_JURISDICTION = "gdpr_jurisdiction";
    /**
     * Holds the guid of the active account, or "device" when there is none; it is not prefixed by
     * a guid.
     */
    static final String CURRENT_USER = "current_user";

    static final String CONSENT_RECORD = "consent_record";
    /**
     * The expiry and recheck keys are camelCase, unlike the snake_case keys above, so renaming
     * either would orphan values already stored.
     */
    static final String CONSENT_RECORD_EXPIRY_TIMESTAMP = "consentRecordExpiryTimestamp";
    static final String CONSENT_RECORD_RECHECK_TIMESTAMP = "consentRecordRecheckTimestamp";

    static final String CONSENT_RECORD_IS_GDPRJURISDICTION = "isGDPRJurisdiction";
    /**
     * Stored in the app's own package-named preferences, not the privacy file, so other code in
     * the app reads it by this exact name.
     */
    static final String IAB_US_PRIVACY = "IABUSPrivacy_String";

    /**
     * Joins the guid to the value name in getKey; clearTrap builds the same keys by hand, so the
     * two must stay in sync.
     */
    private static final String DELIMITER_UNDERSCORE = "_";

    @VisibleForTesting
    static final String EU_JURISDICTION = "eu";

    /**
     * Used as the guid when no account or no GUID is given, so all signed-out data shares keys
     * such as "device_guc_cookie".
     */
    @VisibleForTesting
    static final String DEVICE = "device";

    //region Cache GUC cookie

    /**
     * Caches the GUC cookie
     *
     * @param context       application context
     * @param privacyAccount user credentials
     * @param gucCookie     GUC cookie
     */
    static void saveGucCookie(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                              @Nullable String gucCookie) {
        // Data is kept per user by prefixing the key with the guid, for example
        // "device_guc_cookie" when there is no account.
        String key = getKey(getGuid(privacyAccount), GUC_COOKIE);
        putString(context, key, gucCookie);
    }

    /**
     * Returns the cached GUC cookie
     *
     * @param context       applicatin context
     * @param privacyAccount user credentials
     * @return GUC cookie
     */
    @Nullable
    static String getGucCookie(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        return getGucCookie(context, privacyAccount, null);
    }

    /**
     * Returns the cached GUC cookie
     *
     * @param context       applicatin context
     * @param privacyAccount user credentials
     * @param deflt         default value if none found
     * @return GUC cookie
     */
    @Nullable
    static String getGucCookie(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount, @Nullable String deflt) {
        String key = getKey(getGuid(privacyAccount), GUC_COOKIE);
        return getString(context, key, deflt);
    }

    /**
     * Removes the cached GUC cookie
     *
     * @param context application context
     * @param guid    unique identifier of the user
     */
    static void clearGucCookie(@NonNull Context context, @NonNull String guid) {
        removeDataByKey(context, getKey(guid, GUC_COOKIE));
    }

    /**
     * Caches the time at which guccookie should be rechecked for refresh
     *
     * @param context         application context
     * @param privacyAccount   user credentials
     * @param gucRecheckTime guc cookie recheck time
     */
    static void saveGucCookieExpiryTime(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                                        long gucRecheckTime) {
        // There is cap on max recheck interval
        long maxGucRecheckInterval = System.currentTimeMillis() + MAX_GUC_COOKIE_RECHECK_INTERVAL;
        // Example: if now is 1,000 ms and the server asks for now plus 20 days, the stored value
        // becomes 1,000 plus 864,000,000 ms, which is 10 days.
        gucRecheckTime = (gucRecheckTime > maxGucRecheckInterval) ? maxGucRecheckInterval : gucRecheckTime;
        putLong(context, getKey(getGuid(privacyAccount), GUC_COOKIE_RECHECK_TIMESTAMP), gucRecheckTime);
    }

    /**
     * Returns the recheck time for guc cookie
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @return recheck time for guc cookie
     */
    static long getGucCookieExpiryTime(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        // A result of 0 means nothing is stored, which callers comparing against the current time
        // treat as already due.
        return getLong(context, getKey(getGuid(privacyAccount), GUC_COOKIE_RECHECK_TIMESTAMP), 0);
    }

    /**
     * Clears the guc cookie expiry time
     *
     * @param context application context
     * @param guid    unique identifier for the user
     */
    static void clearGucCookieExpiryTime(@NonNull Context context, @NonNull String guid) {
        removeDataByKey(context, getKey(guid, GUC_COOKIE_RECHECK_TIMESTAMP));
    }

    //endregion

    //region Cache Trap URIs

    /**
     * Caches the trap uri for the user
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @param uri            Trap URI
     */
    static void saveTrapUri(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                            @Nullable String uri) {
        // key = guid_trap_uri & value = trap_uri
        String key = getKey(getGuid(privacyAccount), TRAP_URI);
        // Two entries are written. The reverse entry, keyed by the raw URI, lets clearTrap find
        // the owning guid from the URI alone.
        putString(context, key, uri);
        // key = trap_uri & value = guid, stored for fast lookup in clearTrap
        putString(context, uri, getGuid(privacyAccount));
    }

    /**
     * Returns the cached trap uri
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @return trap uri
     */
    @Nullable
    static String getTrapUri(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        String key = getKey(getGuid(privacyAccount), TRAP_URI);
        return getString(context, key, null);
    }

    /**
     * Removes the cached trap uri
     *
     * @param context application context
     * @param guid    unique identifier for user
     */
    static void clearTrapUri(@NonNull Context context, @NonNull String guid) {
        removeDataByKey(context, getKey(guid, TRAP_URI));
    }

    /**
     * Saves the trap expiry time in cache.
     *
     * @param context application context
     * @param privacyAccount user credentials
     * @param trapUriExpiryTime trap expiry time
     */
    static void saveTrapUriExpiryTime(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                                      long trapUriExpiryTime) {
        // Unlike the GUC cookie recheck time, this value is stored without any cap.
        putLong(context, getKey(getGuid(privacyAccount), TRAP_URI_RECHECK_TIMESTAMP), trapUriExpiryTime);
    }

    /**
     * Clears the trap exiry time from cache.
     *
     * @param context application context
     * @param guid    unique identifier for the user
     */
    static void clearTrapUriExpiryTime(@NonNull Context context, @NonNull String guid) {
        removeDataByKey(context, getKey(guid, TRAP_URI_RECHECK_TIMESTAMP));
    }

    /**
     * Returns the recheck time for traps
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @return recheck time for traps
     */
    static long getTrapUriExpiryTime(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        String key = getKey(getGuid(privacyAccount), TRAP_URI_RECHECK_TIMESTAMP);
        return getLong(context, key, 0);
    }

    /**
     * Clears the saved traps in shared preferences
     * @param context application context
     * @param trapUri trap uri
     * @return trap cleared or not
     */
    static boolean clearTrap(@NonNull Context context, @Nullable Uri trapUri) {
        // A null URI clears nothing and reports false. Every other path returns true, even if
        // nothing was stored for the URI.
        if (trapUri == null) {
            return false;
        }

        SharedPreferences prefs = getSharedPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Reads the owning guid through the reverse entry written by saveTrapUri. If that entry is
        // missing, this is null and the keys below become "null_trap_uri" and
        // "null_trap_uri_recheck_timestamp".
        String guidForTrap = prefs.getString(trapUri.toString(), null);
        // Clear trap from shared preferences
        editor.remove(trapUri.toString());
        // Remove trap from last stored value
        editor.remove(guidForTrap + DELIMITER_UNDERSCORE + TRAP_URI);
        // Remove recheck time for trap
        editor.remove(guidForTrap + DELIMITER_UNDERSCORE + TRAP_URI_RECHECK_TIMESTAMP);
        // All three removals are committed together in one apply.
        editor.apply();
        PrivacyLog.with()
                .trapUri(trapUri)
                .guid(guidForTrap)
                .logEvent(context, PrivacyLog.CLEAR_CACHED_TRAPS);
        return true;
    }

    //endregion


    //region Cache consent record

    static boolean isConsentRecordCached(@NonNull Context context, IPrivacyAccount privacyAccount) {
        Map<String, String> consentRecord = getConsentRecordMap(context, privacyAccount);
        // Also false when the stored record failed to parse, because the parse failure leaves the
        // map empty.
        return !(consentRecord == null || consentRecord.isEmpty());
    }

    /**
     * Returns the boolean value of "isGDPRJurisdiction" in consent record.
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @return value of "isGDPRJurisdiction" in consent record
     */
    static boolean isGdprJurisdictionFromConsentRecord(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        Map<String, String> consentRecord = getConsentRecordMap(context, privacyAccount);
        if(consentRecord == null || consentRecord.isEmpty()) {
            return false;
        }
        if(consentRecord.containsKey(CONSENT_RECORD_IS_GDPRJURISDICTION)) {
            // Any value other than "true", ignoring case, counts as not in GDPR jurisdiction.
            return consentRecord.get(CONSENT_RECORD_IS_GDPRJURISDICTION).equalsIgnoreCase("true");
        }
        return false;
    }

    static void putCurrentUser(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        putString(context, CURRENT_USER, getGuid(privacyAccount));
    }

    static String getCurrentUser(@NonNull Context context) {
        // Falls back to "device" when no current user was ever saved.
        return getString(context, CURRENT_USER, DEVICE);
    }

    static void clearConsentRecord(@NonNull Context context, @NonNull String guid) {
        removeDataByKey(context, getKey(guid, CONSENT_RECORD));
    }

    /**
     * Saves the user specific consent record in the privacy shared preference file, if it has changed
     */
    static synchronized boolean updateConsentRecord(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                                                    @NonNull PrivacyTrapsManager.ConsentRecordData consentRecordData) {
        // Writes only when the new record differs from the cached one, so the return value tells
        // callers whether anything changed. The method is synchronized so the compare and the
        // write happen as one step.
        if (consentRecordChanged(context, privacyAccount, consentRecordData.consentRecordJson)) {
            putString(context, getKey(getGuid(privacyAccount), CONSENT_RECORD),
                    consentRecordData.consentRecordJson.toString());
            return true;
        }
        return false;
    }

    /**
     * Updates the stored IAB US Privacy String in app's shared preferences
     */
    static synchronized void updateIabUSPrivacy(@NonNull Context context, @NonNull String usPrivacy) {
        // An empty string is ignored, so this method never clears an existing value.
        if (!TextUtils.isEmpty(usPrivacy)) {
            String key = IAB_US_PRIVACY;
            String cachedUSPrivacy = getStringFromAppSharedPreference(context, key, "");
            // Skips the write when the value is unchanged, so listeners on the app's preferences
            // are not notified for nothing.
            if (!cachedUSPrivacy.equals(usPrivacy)) {
                putStringToAppSharedPreference(context, key, usPrivacy);
            }
        }
    }

    /**
     * Puts the key value pair to app's default shared preferences
     */
    private static void putStringToAppSharedPreference(@NonNull Context context, @NonNull String key, @NonNull String value) {
        final SharedPreferences.Editor editor = getAppDefaultSharedPreference(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Retrieves the key value pair from app's default sharedpreferene
     *
     * @return the value associated with the key or defaultValue, if nothing is found
     */
    private static String getStringFromAppSharedPreference(@NonNull Context context, @NonNull String key,
                                                           @NonNull String defaultValue) {
        return getAppDefaultSharedPreference(context).getString(key, defaultValue);
    }

    /**
     * Returns the consent record as Map
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @return Map containing consent record, null if it's expired
     */
    @Nullable
    static Map<String, String> getConsentRecordMap(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        // The expiry check also deletes an expired record from the cache.
        if (isConsentRecordExpired(context, privacyAccount)) {
            return null;
        }
        return getConsentRecordFromSharedPrefs(context, privacyAccount);
    }

    /**
     * Returns the consent record without performing expiry check
     */
    @Nullable
    @VisibleForTesting
    static synchronized Map<String, String> getConsentRecordFromSharedPrefs(@NonNull Context context,
                                                                            @Nullable IPrivacyAccount privacyAccount) {
        Map<String, String> consentRecordMap = new HashMap<>();
        // With no stored record, the empty string fails to parse, so the result is an empty map
        // and a telemetry error is logged.
        String consentRecordJson = getString(context, getKey(getGuid(privacyAccount), CONSENT_RECORD), "");
        try {
            JSONObject consentRecord = new JSONObject(consentRecordJson);
            Iterator<String> iterator = consentRecord.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The cast assumes every value is a JSON string. A number or boolean here throws
                // ClassCastException, which the catch below does not handle.
                String dnsSource = (String) consentRecord.get(key);
                consentRecordMap.put(key, dnsSource);
            }
        } catch (JSONException err) {
            PrivacyLog.with()
                    .guid(getGuid(privacyAccount))
                    .response(consentRecordJson)
                    .logTelemetry(PrivacyLog.CACHED_CONSENT_RECORD_ERROR);
        }
        // If parsing fails partway, entries added before the failure are still returned.
        return consentRecordMap;
    }

    /**
     * Returns true if consent record is expired
     */
    static boolean isConsentRecordExpired(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        long expiryTime = context.getSharedPreferences(PRIVACY_SHARED_PREFS, Context.MODE_PRIVATE).
                getLong(getKey(getGuid(privacyAccount), CONSENT_RECORD_EXPIRY_TIMESTAMP), 0);
        // Compares epoch milliseconds. A missing timestamp reads as 0 and always counts as
        // expired.
        boolean isExpired = System.currentTimeMillis() >= expiryTime;
        if (isExpired) {
            SharedPreferences.Editor editor = getSharedPrefs(context).edit();
            // Only the record is removed; its recheck and expiry timestamps stay in place.
            editor.remove(getKey(getGuid(privacyAccount), CONSENT_RECORD));
            editor.apply();

            PrivacyLog.with()
                    .guid(getGuid(privacyAccount))
                    .logEvent(context, PrivacyLog.CACHED_CONSENT_RECORD_EXPIRED);
        }
        return isExpired;
    }

    /**
     * Tells the absolute max expiry time for consent records
     */
    static long getConsentRecordMaxExpiryTimeInSecs() {
        // Provides max expiry time for consent record before which app must check for updated consent record
        return (System.currentTimeMillis() / 1000) + CONSENT_RECORD_MAX_EXPIRY_INTERVAL_IN_SECS;
    }

    /**
     * Provides time when app must refresh consent record (if necessary) or recheck for consent record
     *
     * @return time in ms
     */
    static long getRecheckTime(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        return context.getSharedPreferences(PRIVACY_SHARED_PREFS, Context.MODE_PRIVATE).
                getLong(getKey(getGuid(privacyAccount), CONSENT_RECORD_RECHECK_TIMESTAMP), 0);
    }

    /**
     * Caches the time when consent record should be rechecked for refresh and must expire
     */
    static void updateConsentRecordMetadata(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                                            @NonNull PrivacyTrapsManager.ConsentRecordMetadata consentRecordMetadata) {
        // Set the metadata of consent-record in cache
        putLong(context, getKey(getGuid(privacyAccount), CONSENT_RECORD_RECHECK_TIMESTAMP),
                consentRecordMetadata.recheckTime);
        // The expiry time is compared with System.currentTimeMillis() in isConsentRecordExpired,
        // so it must be stored in milliseconds.
        putLong(context, getKey(getGuid(privacyAccount), CONSENT_RECORD_EXPIRY_TIMESTAMP),
                consentRecordMetadata.expiryTime);
    }

    /**
     * Clear the metadata of the consent record
     *
     * @param context application context
     * @param guid    unique identifier of user
     */
    static void clearConsentRecordMetadata(@NonNull Context context, @NonNull String guid) {
        removeDataByKey(context, (getKey(guid, CONSENT_RECORD_RECHECK_TIMESTAMP)));
        removeDataByKey(context, (getKey(guid, CONSENT_RECORD_EXPIRY_TIMESTAMP)));
    }

    /**
     * Whether or not to fetch consent record from server
     *
     * @param context        application context
     * @param privacyAccount user credentials
     * @return true if client should fetch consent record from server, false otherwise
     */
    static boolean refreshConsentRecord(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount) {
        // Never refreshes without a GUC cookie. Otherwise it refreshes once the record has expired
        // (which also deletes it) or the recheck time has passed.
        return !TextUtils.isEmpty(getGucCookie(context, privacyAccount)) &&
                (isConsentRecordExpired(context, privacyAccount) || System.currentTimeMillis() >= getRecheckTime(context, privacyAccount));
    }

    //endregion

    //region Utils

    /**
     * @return formatted key
     */
    @VisibleForTesting
    static String getKey(@NonNull String guid, @NonNull String value) {
        return guid + DELIMITER_UNDERSCORE + value;
    }

    /**
     * @return unique id for user
     */
    static String getGuid(IPrivacyAccount privacyAccount) {
        // A null account and an account with an empty GUID both fall back to the shared "device"
        // keys.
        if (privacyAccount == null) {
            return DEVICE;
        }
        if (TextUtils.isEmpty(privacyAccount.getGUID())) {
            return DEVICE;
        }
        return privacyAccount.getGUID();
    }

    /**
     * @return google play service advertising id hash
     */
    static String getGpAdsIdHash(@NonNull Context context) {
        return getString(context, GOOGLE_PLAY_ADS_ID, "");
    }

    /**
     * Saves the gpAdsIdHash passed to the privacy shared preferences
     * @param context application context
     * @param gpAdsIdHash ad id
     */
    static void saveGpAdsIdHash(@NonNull Context context, @NonNull String gpAdsIdHash) {
        putString(context, GOOGLE_PLAY_ADS_ID, gpAdsIdHash);
    }

    /**
     * Checks if cached consent record (if exists) differs from consent record fetched from server
     * @param context application context
     * @param privacyAccount user credentials
     * @param consentRecordFromServer latest consent record fetched from server
     * @return true if cached consent record is missing or differs from the consent record from server
     */
    private static boolean consentRecordChanged(@NonNull Context context, @Nullable IPrivacyAccount privacyAccount,
                                                @NonNull JSONObject consentRecordFromServer) {
        // A missing record parses from "" and throws, so a missing cache always counts as changed.
        String cachedPrivacyRecord = getString(context, getKey(getGuid(privacyAccount), CONSENT_RECORD), "");
        try {
            JSONObject cachedConsentRecordJson = new JSONObject(cachedPrivacyRecord);
            return !PrivacyUtils.jsonObjectEqual(cachedConsentRecordJson, consentRecordFromServer);
        } catch (JSONException err) {
            // consent record has changed since we don't have any cached consent record
            return true;
        }
    }

    /**
     * @param context a valid context
     * @return SharedPreferences for privacy
     */
    private static SharedPreferences getSharedPrefs(@NonNull Context context) {
        return context.getSharedPreferences(PRIVACY_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param context the context
     * @return app default shared preferences
     */
    private static SharedPreferences getAppDefaultSharedPreference(@NonNull Context context) {
        // This file is named after the app package and is separate from the privacy preferences
        // file.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores String @param value mapped to String @param key in the privacy shared preferences
     */
    private static void putString(@NonNull Context context, @NonNull String key, @NonNull String value) {
        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but reads that follow in the same process already
        // see the new value.
        editor.apply();
    }

    /**
     * @param context  a valid context
     * @param key      key to get the value
     * @param defValue default value if nothing found
     * @return the value
     */
    private static String getString(@NonNull Context context, @NonNull String key, @Nullable String defValue) {
        return getSharedPrefs(context).getString(key, defValue);
    }

    /**
     * @param context a valid context
     * @param key     key to be removed
     */
    @VisibleForTesting
    static void removeDataByKey(@NonNull Context context, @NonNull String key) {
        // Removing a key that does not exist does nothing.
        getSharedPrefs(context).edit()
                .remove(key)
                .apply();
    }

    /**
     * Stores long @param value mapped to String @param key in the privacy shared preferences
     */
    private static void putLong(@NonNull Context context, @NonNull String key, long value) {
        final SharedPreferences.Editor editor = getSharedPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * @param context  a valid context
     * @param key      key to get the value
     * @param defValue default value if nothing found
     * @return the value
     */
    private static long getLong(@NonNull Context context, @NonNull String key, long defValue) {
        return getSharedPrefs(context).getLong(key, defValue);
    }

    //endregion
}
