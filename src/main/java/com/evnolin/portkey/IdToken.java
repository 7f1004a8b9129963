package com.evnolin.portkey;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of a JWT ID Token.
 *
 */
class IdToken {

    /**
     * Passed to String.split as a regular expression, so the dot is escaped; an unescaped "."
     * would match every character and yield no parts.
     */
    private static final String ID_TOKEN_DELIMITER = "\\.";

    // Known claims
    private static final String ISSUER = "iss";
    private static final String SUBJECT = "sub"; // Guid
    private static final String AUDIENCE = "aud";
    private static final String EXPIRATION_TIME = "exp";
    private static final String ISSUED_AT = "iat";
    private static final String NONCE = "nonce";
    private static final String ACCESS_TOKEN_HASH = "at_hash";
    private static final String NAME = "name";
    private static final String GIVEN_NAME = "given_name";
    private static final String FAMILY_NAME = "family_name";
    private static final String EMAIL = "email";
    private static final String ALIAS = "alias";
    private static final String ELSID = "elsid";
    private static final String ESID = "esid";
    private static final String PROFILE_IMAGES = "profile_images";
    private static final String IMAGE192 = "image192";
    private static final String YID = "yid";
    private static final String REGISTRATION_TIME = "reg";


    /**
     * Sentinel for exp and iat before a token is read; read() replaces it with optLong's default
     * of 0 when the claim is absent, so a parsed token never reports -1.
     */
    private static final long TIME_STAMP_ERROR = -1L;
    private static final String TAG = "IdToken";

    // Raw representation
    JSONObject mJsonObject;

    // Standard claim (Field)
    private String mIss = null;
    private String mSub = null;
    private String mAud = null;
    /**
     * Holds TIME_STAMP_ERROR only until read() runs; afterwards a missing or non-numeric exp
     * becomes 0.
     */
    private long mExp = TIME_STAMP_ERROR;
    private long mIat = TIME_STAMP_ERROR;
    private String mNonce = null;
    private String mAtHash = null;

    private String mName = null;
    private String mEmail = null;
    private String mGivenName = null;
    private String mFamilyName = null;
    private String mAlias = null;
    private String mElSid = null;
    private String mESid = null;
    private String mImageUri = null;
    private String mYid = null;

    private String mRegistrationTime = null;

    /**
     * Creates an {@link IdToken} from its JWT (Json Web Token) String representation.
     *
     * @param jwtString The JW String, in the following format: {@code {token header}.{token claim}.{signature}}.
     * @return Newly Constructed IdToken.
     * @throws JSONException            If the claims are invalid and do not represent a JSON Object.
     * @throws IllegalArgumentException If the format of jwtString is invalid.
     */
    static IdToken fromJwt(String jwtString) throws JSONException, IllegalArgumentException {
        // Construction and parsing are split so that a failed read throws out of this factory and
        // no half-filled token is returned.
        IdToken idToken = new IdToken();
        idToken.read(jwtString);

        return idToken;
    }

    /**
     * Get Issuer (iss) of the Id Token.
     *
     * @return iss
     */
    String getIssuer() {
        return mIss;
    }

    /**
     * Get Subscriber (sub) of the Id Token.
     *
     * @return sub
     */
    String getSubscriber() {
        return mSub;
    }

    /**
     * Get Audience (aud) of the Id Token.
     *
     * @return aud
     */
    String getAudience() {
        return mAud;
    }

    /**
     * Get Expiration Time (exp) of the Id Token.
     *
     * @return exp
     */
    long getExpirationTime() {
        return mExp;
    }

    /**
     * Get Issued At Time (iat) of the Id Token.
     *
     * @return iat
     */
    long getIssuedAtTime() {
        return mIat;
    }

    /**
     * Get Nonce of the Id Token.
     *
     * @return nonce
     */
    String getNonce() {
        return mNonce;
    }

    /**
     * Get At Hash of the Id Token.
     *
     * @return at_hash
     */
    String getAccessTokenHash() {
        return mAtHash;
    }

    /**
     * Get Name of this user.
     *
     * @return name
     */
    String getName() {
        return mName;
    }

    /**
     * Get Given Name of this user.
     *
     * @return given_name
     */
    String getGivenName() {
        return mGivenName;
    }

    /**
     * Get Family Name of this user.
     *
     * @return family_name
     */
    String getFamilyName() {
        return mFamilyName;
    }

    /**
     * Get Email of this user.
     *
     * @return email
     */
    String getEmail() {
        return mEmail;
    }

    /**
     * Get Alias of this user, or the subject if no alias is present.
     *
     * @return alias
     */
    String getAlias() {
        return mAlias;
    }

    /**
     * Get the elsid claim of this user.
     *
     * @return elsid
     */
    String getElSid() {
        return mElSid;
    }

    /**
     * Get the esid claim of this user.
     *
     * @return esid
     */
    String getESid() {
        return mESid;
    }

    /**
     * Get the yid claim of this user.
     *
     * @return yid
     */
    String getYid() {
        return mYid;
    }

    /**
     * Get the URI of the users profile image.
     *
     * @return Profile Image URI
     */
    String getImageUri() {
        return mImageUri;
    }

    /**
     * Get the time that the account associated with this ID token was registered.
     *
     * @return reg
     */
    String getRegistrationTime() {
        return mRegistrationTime;
    }

    /**
     * Get the value of claim from IdToken. You can also just pass the claim name like "iss" as an
     * argument and this function will return the value as an object.
     *
     * @param claimName name of the claim. Case-sensitive.
     * @return inferred value of the claim name in the IdToken. Claim names are case-sensitive.
     */
    Object getAdditionalClaim(String claimName) {
        // Null only when no JWT was read into this instance, since fromJwt always sets the object
        // or throws.
        if (mJsonObject == null) {
            return null; // There is no data in this token to read from.
        }
        try {
            // Returns the raw JSON value (String, Number, Boolean, JSONObject, JSONArray or
            // JSONObject.NULL), not a converted type; a missing key throws and falls through to
            // null.
            return mJsonObject.get(claimName);
        } catch (JSONException e) {
            // Can't read key from json, return null.
            e.getMessage();
            return null;
        }
    }

    /**
     * Reads only the payload; the header and signature are never checked here, so the claims are
     * unverified.
     */
    private void read(String jwtString) throws JSONException, IllegalArgumentException {
        mJsonObject = getClaimPayloadAsJsonFromJwt(jwtString);

        // optString without a fallback yields "" for a missing claim, so iss, sub, aud, name and
        // the other plain claims are empty strings, never null.
        mIss = mJsonObject.optString(ISSUER);
        mSub = mJsonObject.optString(SUBJECT);
        mAud = mJsonObject.optString(AUDIENCE);
        // optLong yields 0 for a missing or non-numeric claim; a numeric string such as
        // "1700000000" is coerced to a long.
        mExp = mJsonObject.optLong(EXPIRATION_TIME);
        mIat = mJsonObject.optLong(ISSUED_AT);
        // The explicit null fallback keeps an absent nonce or at_hash distinguishable from an
        // empty one, unlike the claims read above.
        mNonce = mJsonObject.optString(NONCE, null);
        mAtHash = mJsonObject.optString(ACCESS_TOKEN_HASH, null);

        mName = mJsonObject.optString(NAME);
        mGivenName = mJsonObject.optString(GIVEN_NAME);
        mFamilyName = mJsonObject.optString(FAMILY_NAME);
        mEmail = mJsonObject.optString(EMAIL);
        // When alias is absent or empty, the subject stands in for it; if sub is also absent,
        // alias ends up as "".
        mAlias = mJsonObject.optString(ALIAS);
        if (mAlias.isEmpty()) {
            mAlias = mSub;
        }

        // These three claims use a null fallback, so callers must handle null rather than "".
        mElSid = mJsonObject.optString(ELSID, null);
        mESid = mJsonObject.optString(ESID, null);
        mYid = mJsonObject.optString(YID, null);

        // profile_images must be a JSON object; any other type or a missing claim leaves mImageUri
        // null, while a present object without image192 gives "".
        JSONObject jsonImages = mJsonObject.optJSONObject(PROFILE_IMAGES);
        if (jsonImages != null) {
            mImageUri = jsonImages.optString(IMAGE192);
        }

        mRegistrationTime = mJsonObject.optString(REGISTRATION_TIME);
    }

    /**
     * Converts a JWT (Json Web Token) string into JSON Object.
     *
     * @param jwtString A JWT string representation. Format: {token header}.{token claims}.{signature}.
     * @return JSONObject representation of the claims section of the JWT.
     * @throws JSONException            If third party exception in JSON parsing.
     * @throws IllegalArgumentException if jwtString is null, empty or not in the right format.
     */
    JSONObject getClaimPayloadAsJsonFromJwt(String jwtString) throws IllegalArgumentException,
            JSONException {
        JSONObject claims;
        if (jwtString == null || jwtString.isEmpty()) {
            throw new IllegalArgumentException("Null or empty argument");
        }
        // Needs exactly three parts; a trailing dot, as in "a.b.", gives only two because split
        // drops trailing empty strings, so an unsigned token with an empty signature is rejected.
        String t[] = jwtString.split(ID_TOKEN_DELIMITER);
        if (t.length != 3) {
            throw new IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string");
        }
        // t[0] and t[2] not utilized
        byte[] bytes = Base64.decode(t[1], Base64.URL_SAFE);
        String claimsJsonString = new String(bytes, StandardCharsets.UTF_8);
        // Throws JSONException if the decoded payload is not a JSON object, for example a JSON
        // array.
        claims = new JSONObject(claimsJsonString);
        return claims;
    }
}
