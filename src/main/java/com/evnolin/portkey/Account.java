/*
 * Wraps one Android AccountManager account and stores every field of it as a user-data string
 * under a fixed key, so each getter reads and each setter writes straight through AccountManager
 * with no cached copy. Token, cookie, expiry and auto-login keys are per app: setAuthManager
 * builds them from a configured prefix and must run before any of those accessors, or the keys are
 * still null. The static authManager set there also serves refreshCookies. Whether an account is
 * active or logged in is derived from which keys hold values.
 */
package com.evnolin.portkey;

import android.accounts.AccountManager;
import android.text.TextUtils;

import java.net.HttpCookie;
import java.util.List;

class Account implements IAccount {
    private static final String TAG = "Account";

    // Constants for authToken
    private static final String DELIMITER = "_";
    private static final String LEGACY_ASDK_PREFIX = "v2_";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_APP_COOKIES = "app_cookies";
    private static final String KEY_CREDENTIALS_EXPIRY_TIME_IN_EPOCH = "credentials_expiry_time_epoch";
    private static final String KEY_IS_AUTO_LOGIN_ENABLED = "enabled";
    /**
     * Seconds added to the current epoch time when the server's expires-in value can't be parsed.
     */
    private static final long DEFAULT_CREDENTIALS_EXPIRY_TIME_IN_EPOCH = 3600; // 1 hr

    // Constants for userData
    static final String KEY_ID_TOKEN = "id_token";
    static final String KEY_IMAGE_URI = "image_uri";
    static final String KEY_USERNAME = "username";
    static final String KEY_DEVICE_SECRET = "device_secret";
    // Fields below come from user profile
    static final String KEY_FIRST_NAME = "first_name";
    static final String KEY_LAST_NAME = "last_name";
    static final String KEY_DISPLAY_NAME = "full_name";
    static final String KEY_EMAIL = "email";
    static final String KEY_GUID = "guid";
    static final String KEY_ISSUER = "issuer";
    static final String KEY_ELSID = "elsid";
    static final String KEY_ESID = "esid";
    static final String KEY_YID = "yid";
    static final String KEY_REGISTRATION_TIME_IN_EPOCH = "registration_time_epoch";

    static final String REAUTHORIZE_USER = "reauthorize_user_required";
    static final String KEY_REAUTHORIZE_USER = "reauthorize_user";
    static final String KEY_IDENTITY_ACCESS_TOKEN = "identity_access_token";
    static final String KEY_IDENTITY_COOKIES = "identity_cookies";
    static final String KEY_TCRUMB = "tcrumb";
    static final String KEY_PW_TOKEN = "v2_t";
    static final String KEY_ACCOUNT_TRAPS = "account_traps";
    static final String KEY_ACCOUNT_TRAPS_CHECK_TIMESTAMP = "account_traps_check_ts";

    static AuthManager authManager;

    private final AccountManager androidAccManager;
    private final android.accounts.Account androidAccount;

    // Initialized at configuration time.
    // APP_KEY prefixes at the beginning of the each key. It is used to separate out keys. Each publisher app has distinct APP_KEY
    static String APP_KEY_ACCESS_TOKEN;
    static String APP_KEY_REFRESH_TOKEN;
    static String APP_KEY_CREDENTIALS_EXPIRY_TIME_IN_EPOCH;
    static String APP_KEY_COOKIES;
    static String APP_KEY_IS_AUTO_LOGIN_ENABLED;

    Account(AccountManager accountManager, android.accounts.Account androidAccount) {
        this.androidAccount = androidAccount;
        this.androidAccManager = accountManager;
    }

    /**
     * Sets the shared AuthManager and derives the app-specific keys by joining the prefix and a
     * base key with an underscore; for prefix "abc" the access token key is "abc_access_token",
     * and the auto-login key also gets the legacy prefix, giving "v2_abc_enabled". Calling it
     * again changes these keys for every Account instance at once.
     */
    static void setAuthManager(AuthManager inAuthManager, String appKeyPrefixInConfig) {
        authManager = inAuthManager;

        String prefix = appKeyPrefixInConfig + DELIMITER;
        APP_KEY_ACCESS_TOKEN = prefix + KEY_ACCESS_TOKEN;
        APP_KEY_REFRESH_TOKEN = prefix + KEY_REFRESH_TOKEN;
        APP_KEY_COOKIES = prefix + KEY_APP_COOKIES;
        APP_KEY_CREDENTIALS_EXPIRY_TIME_IN_EPOCH = prefix + KEY_CREDENTIALS_EXPIRY_TIME_IN_EPOCH;
        APP_KEY_IS_AUTO_LOGIN_ENABLED = LEGACY_ASDK_PREFIX + prefix + KEY_IS_AUTO_LOGIN_ENABLED;
    }

    @Override
    public String getToken() {
        return getUserData(APP_KEY_ACCESS_TOKEN);
    }

    @Override
    public String getFirstName() {
        return getUserData(KEY_FIRST_NAME);
    }

    @Override
    public String getLastName() {
        return getUserData(KEY_LAST_NAME);
    }

    @Override
    public String getDisplayName() {
        return getUserData(KEY_DISPLAY_NAME);
    }

    @Override
    public String getEmail() {
        return getUserData(KEY_EMAIL);
    }

    @Override
    public String getGUID() {
        return getUserData(KEY_GUID);
    }

    @Override
    public String getUserName() {
        return getUserData(KEY_USERNAME);
    }

    @Override
    public String getImageUri() {
        return getUserData(KEY_IMAGE_URI);
    }

    @Override
    public String getIssuer() {
        return getUserData(KEY_ISSUER);
    }

    @Override
    public String getElsid() {
        return getUserData(KEY_ELSID);
    }

    @Override
    public String getEsid() {
        return getUserData(KEY_ESID);
    }

    @Override
    public List<HttpCookie> getCookies() {
        // Cookies are kept as one JSON string under the app key and parsed into a list on each
        // call.
        return Utils.CookieUtils.parseJsonToCookieList(getUserData(APP_KEY_COOKIES));
    }

    @Override
    public Long getRegistrationEpochTime() {
        String registrationEpochTimeString = getUserData(KEY_REGISTRATION_TIME_IN_EPOCH);
        Long registrationEpochTime = null;
        try {
            // Long.valueOf throws NumberFormatException for both a missing (null) and a
            // non-numeric value, so either case returns null.
            registrationEpochTime = Long.valueOf(registrationEpochTimeString);
        } catch (NumberFormatException nfEx) { /* ignore */}

        return registrationEpochTime;
    }

    @Override
    public long getCredentialsExpiryEpochTime() {
        String expiryEpochTimeInSecondsString = getUserData(APP_KEY_CREDENTIALS_EXPIRY_TIME_IN_EPOCH);

        // Zero stands for an unknown expiry, returned when the stored value is missing or not
        // numeric.
        long expiryEpochTimeInGMTSeconds = 0;
        try {
            expiryEpochTimeInGMTSeconds = Long.parseLong(expiryEpochTimeInSecondsString);
        } catch (NumberFormatException nfEx) { /* ignore */}

        return expiryEpochTimeInGMTSeconds;
    }

    String getRefreshToken() {
        return getUserData(APP_KEY_REFRESH_TOKEN);
    }

    String getDeviceSecret() {
        // Locked on Account.class, the same lock AccountStore.updateDeviceSecret holds while
        // writing the secret into every account, so a read doesn't interleave with that batch
        // update.
        synchronized(Account.class) {
            return getUserData(KEY_DEVICE_SECRET);
        }
    }

    String getIdToken() {
        return getUserData(KEY_ID_TOKEN);
    }

    String getReauthorizeUser() {
        return getUserData(KEY_REAUTHORIZE_USER);
    }

    String getIdentityAccessToken() {
        return getUserData(KEY_IDENTITY_ACCESS_TOKEN);
    }

    String getTcrumb() {
        return getUserData(KEY_TCRUMB);
    }

    String getAccountTrapsCheckTimeStamp() {
        return getUserData(KEY_ACCOUNT_TRAPS_CHECK_TIMESTAMP);
    }

    List<HttpCookie> getIdentityCookies() {
        return Utils.CookieUtils.parseJsonToCookieList(getUserData(KEY_IDENTITY_COOKIES));
    }

    String getFormattedAppCookies() {
        // Goes through getCookies, so the same JSON key and parsing apply before the list is
        // formatted into one string.
        return Utils.CookieUtils.formatCookieListToString(getCookies());
    }

    String getPwToken() {
        return getUserData(KEY_PW_TOKEN);
    }

    boolean isAutoLoginEnabled() {
        String enabledString = getUserData(APP_KEY_IS_AUTO_LOGIN_ENABLED);
        // A missing or empty value counts as enabled, so auto-login stays on until
        // enableAutoLogin(false) stores "false"; any value other than a case-insensitive "true"
        // reads as disabled.
        return TextUtils.isEmpty(enabledString) || Boolean.parseBoolean(enabledString);
    }

    String getYid() {
        return getUserData(KEY_YID);
    }

    private String getUserData(String key) {
        // Every getter funnels through here; the result is null when the key was never set.
        return androidAccManager.getUserData(androidAccount, key);
    }

    boolean isLoggedIn() {
        // Logged in means an access token is stored under the app's key; the token's expiry is not
        // checked here.
        return getToken() != null;
    }
 /////////////////////////////////////////////////////////////////   SETTERS  ///////////////////////////////////////////////////////////////////////////
    void enableAutoLogin(boolean willEnable) {
        // Stores "true" or "false", which isAutoLoginEnabled parses back.
        setUserData(APP_KEY_IS_AUTO_LOGIN_ENABLED, Boolean.toString(willEnable));
    }

    void setAccessToken(String accessToken) {
        setUserData(APP_KEY_ACCESS_TOKEN, accessToken);
    }

    void setFirstName(String firstName) {
        setUserData(KEY_FIRST_NAME, firstName);
    }

    void setLastName(String lastName) {
        setUserData(KEY_LAST_NAME, lastName);
    }

    void setDisplayName(String displayName) {
        setUserData(KEY_DISPLAY_NAME, displayName);
    }

    void setEmail(String email) {
        setUserData(KEY_EMAIL, email);
    }

    void setGUID(String guid) {
        setUserData(KEY_GUID, guid);
    }

    void setIssuer(String issuer) {
        setUserData(KEY_ISSUER, issuer);
    }

    void setElsid(String elsid) {
        setUserData(KEY_ELSID, elsid);
    }

    void setEsid(String esid) {
        setUserData(KEY_ESID, esid);
    }

    void setUserName(String userName) {
        setUserData(KEY_USERNAME, userName);
    }

    void setYid(String yid) {
        setUserData(KEY_YID, yid);
    }

    void setImageUri(String imageUri) {
        setUserData(KEY_IMAGE_URI, imageUri);
    }

    void setRegistrationEpochTime(String epochInSeconds) {
        setUserData(KEY_REGISTRATION_TIME_IN_EPOCH, epochInSeconds);
    }

    void setAppCookies(String jsonString) {
        setUserData(APP_KEY_COOKIES, jsonString);
    }

    void setRefreshToken(String refreshToken) {
        setUserData(APP_KEY_REFRESH_TOKEN, refreshToken);
    }

    void setDeviceSecret(String deviceSecret) {
        setUserData(KEY_DEVICE_SECRET, deviceSecret);
    }

    void setIdToken(String idToken) {
        setUserData(KEY_ID_TOKEN, idToken);
    }

    void setReauthorizeUser(String boolVal) {
        setUserData(KEY_REAUTHORIZE_USER, boolVal);
    }

    void setIdentityAccessToken(String identityAccessToken) {
        setUserData(KEY_IDENTITY_ACCESS_TOKEN, identityAccessToken);
    }

    void setIdentityCookies(String identityCookies) {
        setUserData(KEY_IDENTITY_COOKIES, identityCookies);
    }

    void setTcrumb(String tcrumb) {
        setUserData(KEY_TCRUMB, tcrumb);
    }

    void setAccountTrapsCheckTimestamp(long timestamp) {
        setUserData(KEY_ACCOUNT_TRAPS_CHECK_TIMESTAMP, String.valueOf(timestamp));
    }

    void setPwToken(String pwToken) {
        setUserData(KEY_PW_TOKEN, pwToken);
    }

    void setCredentialsExpiryEpochTime(String expiresInSecondsString) {
        // Converts a relative lifetime in seconds into an absolute epoch time in seconds.
        long epochTimeNow = System.currentTimeMillis() / 1000;

        String expiryEpochTimeInSeconds = "";
        try {
            // For example, with now at 1000000 seconds and "7200" passed in, the stored value is
            // "1007200".
            long expiryEpochTimeInSecondsLong = epochTimeNow + Long.valueOf(expiresInSecondsString);

            expiryEpochTimeInSeconds = String.valueOf(expiryEpochTimeInSecondsLong);
        } catch (NumberFormatException nfEx) {
            // A null or non-numeric lifetime falls back to one hour from now, so an expiry value
            // is always written.
            expiryEpochTimeInSeconds = String.valueOf(epochTimeNow + DEFAULT_CREDENTIALS_EXPIRY_TIME_IN_EPOCH);
        }

        setUserData(APP_KEY_CREDENTIALS_EXPIRY_TIME_IN_EPOCH, expiryEpochTimeInSeconds);
    }

    private void setUserData(String key, String value) {
        // Writes through immediately with no batching, so a run of setters makes several separate
        // AccountManager updates.
        androidAccManager.setUserData(androidAccount, key, value);
    }

    @Override
    public boolean isActive() {
        // An account is active while no reauthorize marker is stored; setIsActive(false) writes
        // one.
        return getReauthorizeUser() == null;
    }

    void setIsActive(boolean isActive) {
        // Activating only clears the marker and leaves auto-login as it was.
        if (isActive) {
            setReauthorizeUser(null);
        } else {
            // Deactivating stores the marker and also turns auto-login off, so a later
            // setIsActive(true) does not turn auto-login back on.
            setReauthorizeUser(REAUTHORIZE_USER);
            enableAutoLogin(false);
        }
    }

    @Override
    public void refreshCookies(RefreshCookiesHandler handler) {
        // Delegates to the static AuthManager, so setAuthManager must have run first.
        authManager.refreshCookies(this, handler);
    }
}
