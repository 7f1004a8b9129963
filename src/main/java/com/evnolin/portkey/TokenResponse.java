/*
 * Turns the JSON body of a token endpoint reply into a read-only holder of its token strings. Only
 * the two static factories can create an instance; they differ in which keys are optional. A
 * missing required key makes the factory throw JSONException, so callers never get a half-filled
 * object. expires_in is kept as a string, not parsed as a number.
 */
package com.evnolin.portkey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Models a Portkey Token Response
 */
class TokenResponse {
    private String accessToken;
    private String idToken;
    private String refreshToken;
    private String tokenType;
    private String cookies;
    private String expiresIn;
    private String deviceSecret;

    /**
     * Private so that every instance comes from one of the factories and has all fields set.
     */
    private TokenResponse() {
        // Token Response created using static factory methods.
    }

    /**
     * For a refresh reply, device_secret and id_token may be absent; optString then stores an
     * empty string, while every other key is still required.
     */
    static TokenResponse refreshTokenResponseFromJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        TokenResponse tokenResponse = new TokenResponse();

        tokenResponse.deviceSecret = json.optString("device_secret");
        tokenResponse.accessToken = json.getString("access_token");
        tokenResponse.refreshToken = json.getString("refresh_token");
        tokenResponse.idToken = json.optString("id_token");
        tokenResponse.tokenType = json.getString("token_type");
        tokenResponse.expiresIn = json.getString("expires_in");
        tokenResponse.cookies = json.getString("cookies");

        return tokenResponse;
    }

    /**
     * Stricter variant: all seven keys, including device_secret and id_token, must be present or
     * JSONException is thrown.
     */
    static TokenResponse tokenResponseFromJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        TokenResponse tokenResponse = new TokenResponse();

        tokenResponse.deviceSecret = json.getString("device_secret");
        tokenResponse.accessToken = json.getString("access_token");
        tokenResponse.refreshToken = json.getString("refresh_token");
        tokenResponse.idToken = json.getString("id_token");
        tokenResponse.tokenType = json.getString("token_type");
        tokenResponse.expiresIn = json.getString("expires_in");
        tokenResponse.cookies = json.getString("cookies");

        return tokenResponse;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getCookies() {
        return cookies;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }
}
