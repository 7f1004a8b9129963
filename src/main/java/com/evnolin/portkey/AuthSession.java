/*
 * Holds one device sign-in session from the device authorization response. The user code and
 * verification URLs are for the user; the device code and polling interval are what
 * AuthManager.addAccount sends and waits on. Instances come only from fromJSON. The cancelled flag
 * starts false, and cancel sets it, which makes AuthManager drop further responses for this
 * session.
 */
package com.evnolin.portkey;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class AuthSession implements IAuthSession {
    private String userCode;
    private String deviceCode;
    private URL verificationURL;
    private URL completeVerificationURL;
    /**
     * The seconds value exactly as received, relative to when the response arrived, not an epoch
     * time.
     */
    private long expiresInSecs;
    private long pollingInterval;

    private boolean cancelled;

    private AuthSession() { }

    /**
     * All six keys are required: a missing key or wrong type throws JSONException, and an
     * unparsable URL throws MalformedURLException. The interval and expiry stay in seconds.
     */
    static AuthSession fromJSON(String json) throws JSONException, MalformedURLException {
        JSONObject response = new JSONObject(json);
        AuthSession authSession = new AuthSession();
        authSession.userCode = response.getString("user_code");
        authSession.deviceCode = response.getString("device_code");
        authSession.pollingInterval = response.getLong("interval");
        authSession.verificationURL = new URL(response.getString("verification_uri"));
        authSession.completeVerificationURL = new URL(response.getString("verification_uri_complete"));
        authSession.expiresInSecs = response.getLong("expires_in");
        return authSession;
    }

    @Override
    public String getUserCode() {
        return userCode;
    }

    @Override
    public URL getVerificationURL() {
        return verificationURL;
    }

    @Override
    public URL getCompleteVerificationURL() {
        return completeVerificationURL;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public long getExpiresInSecs() {
        return expiresInSecs;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public long getPollingInterval() {
        return pollingInterval;
    }

}
