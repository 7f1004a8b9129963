/*
 * Builds a signed header value for video API requests. getXAuthHeader joins the device type, a
 * fresh nonce, a millisecond timestamp, the caller's uuid and a version into a signing string. It
 * signs that string with calculateHMAC using a key and formats the result into the header. The
 * version and key come from getXAuthAPIProperties, which loads a raw resource once and caches the
 * result statically. constructGeoPositionValue separately formats a location as a URL-encoded
 * value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.R;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for getting Hmac-Sha1 signature for X-Auth header.
 */

public class XAuthUtil {

    private static final String TAG = XAuthUtil.class.getSimpleName();

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String XAUTH_VERSION = "YVideoAPIXAuthVersion";
    private static final String XAUTH_KEY = "YVideoAPIXAuthKey";
    private static final String CHARSET_UTF8 = "UTF-8";

    private static Properties yVideoApiKeys;


    /**
     * Calculates the HMAC-SHA1 signature.
     *
     * @throws java.security.SignatureException
     */
    public static String calculateHMAC(@NonNull String data, @NonNull String key)
        throws SignatureException {
        // Key and data are both taken as UTF-8 bytes, and the 20-byte digest is Base64 encoded
        // without line breaks. Any failure along the way, including an unknown algorithm, surfaces
        // as SignatureException.
        try {
            // Construct the secret key from the given bytes.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(CHARSET_UTF8), HMAC_SHA1_ALGORITHM);

            // Get an hmac_sha1 key from the raw key bytes
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(keySpec);

            // Compute the hmac on the input data bytes.
            byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_UTF8));

            // Base64-encode the HMAC-SHA1
            // Return in string format
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }

    /**
     * Get XAuth properties required for the Yvideo API.
     */
    public static synchronized Properties getXAuthAPIProperties(SapiMediaItemProviderConfig sapiMediaItemProviderConfig) {
        // The object is created before loading, so if reading the resource throws, the empty or
        // partly filled Properties stays cached and later calls return it without reloading.
        if (yVideoApiKeys != null) {
            return yVideoApiKeys;
        }

        try {
            yVideoApiKeys = new Properties();
            InputStream rawResource =
                    sapiMediaItemProviderConfig.getContext().getResources().openRawResource(R.raw.yvideo_api_key);

            // Load Key-Value pairs from a stream.
            yVideoApiKeys.load(rawResource);
        } catch (IOException e) {
        }
        return yVideoApiKeys;
    }

    /**
     * Construct the geopositon value to be sent as part of the params.
     */
    public static String constructGeoPositionValue(@NonNull Location location) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(location.getLatitude())
                .append(";")
                .append(location.getLongitude())
                .append(" epu=").append(location.getAccuracy());

        // With latitude 37.5, longitude -122.0 and accuracy 10.0, the raw text is "37.5;-122.0
        // epu=10.0", which encodes to "37.5%3B-122.0+epu%3D10.0".
        try {
            return URLEncoder.encode(stringBuilder.toString(), CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String getXAuthHeader(String uuid) {
        // A null or empty uuid gives a null header, as do the signing and encoding failures below.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        String nonce = UUID.randomUUID().toString();
        String timeStamp = Long.toString(System.currentTimeMillis());
        // Parameters in the signing string are in alphabetical order and unencoded, while the
        // header below uses a different order and URL-encodes dev_id. The same nonce and timestamp
        // must appear in both.
        String baseString = "dev_id=" + "%s&" + "nonce=" + "%s&" + "ts=" + "%s&" + "uuid=%s&" + "v=%s";

        String signatureUrl = String.format(baseString,
                getSapiConfig().getDevType(),
                nonce,
                timeStamp,
                uuid,
                getXAuthAPIProperties(getSapiConfig()).getProperty(XAUTH_VERSION));

        String encodedSignature;
        String encodedDevType;
        try {
            // The Base64 signature can contain '+', '/' and '=', so it is URL-encoded before it
            // goes into the header.
            encodedSignature = URLEncoder.encode(calculateHMAC(signatureUrl, getXAuthAPIProperties(getSapiConfig()).getProperty(XAUTH_KEY)), CHARSET_UTF8);
            encodedDevType = URLEncoder.encode(getSapiConfig().getDevType(), CHARSET_UTF8);
        } catch (SignatureException e) {
            return null;
        } catch (UnsupportedEncodingException e2) {
            return null;
        }

        // The uuid is signed but not sent in this value, and the nonce and timestamp change on
        // every call, so repeated calls give different headers.
        baseString = "dev_id=" + "%s, " + "ts=" + "%s, " + "nonce=" + "%s, " + "v=" + "%s, " + "signature=" + "%s";
        String XAuthHeader = String.format(baseString,
                encodedDevType,
                timeStamp,
                nonce,
                getXAuthAPIProperties(getSapiConfig()).getProperty(XAUTH_VERSION),
                encodedSignature);
        return XAuthHeader;
    }

    private static SapiMediaItemProviderConfig getSapiConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

}
