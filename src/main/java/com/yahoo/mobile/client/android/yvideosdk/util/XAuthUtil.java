package com.yahoo.mobile.client.android.yvideosdk.util;

import android.location.Location;
import android.net.Uri;
import android.util.Base64;

import app.player.config.PlayerConfig;
import common.media.video.sdk.core.app.util.PropertiesLoader;
import video.sdk.config.VideoConfig;
import app.log.TinyLoggerHub;
import common.text.format.helper.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Util class that deal with XAuth related operations.
 */
@Deprecated
public class XAuthUtil {

    public static final String TAG = "XAuthUtil";

    public static final String XAUTH_KEY = "YVideoAPIXAuthKey";
    public static final String XAUTH_VERSION = "YVideoAPIXAuthVersion";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static Properties yVideoApiKeys = null;

    /**
     * Appends XAuth parameters onto the provided URL.
     *
     * @param url               the given URL
     * @param uuid              the given UUID
     * @param videoConfig       the given video config
     * @param location          the given location
     * @return the URL with the XAuth parameters appended
     */
    public static String appendXAuthUrlParams(String url, String uuid, VideoConfig videoConfig, Location location) {
        // If any argument is null, the URL is returned unchanged with no XAuth parameters added.
        if (url != null && uuid != null && videoConfig != null && location != null) {
            /*
             * Url encoded key-value bindings:
             *  xauth_dev_id
             *  xauth_nonce  : random UUID
             *  xauth_ts     : timestamp
             *  xauth_v      : version
             *  xauth_signature : HMAC of dev_id, nonce, ts, uuid and v
             *  geo-position
             */
            if (Uri.parse(url).getQuery() == null) {
                // No query parameters in the url
                url = PrefsUtil.concat(url, "?");
            } else {
                url = PrefsUtil.concat(url, "&");
            }

            String devID = videoConfig.devType;
            // A new nonce and timestamp are made on each call, so two calls on the same URL give
            // different signatures.
            String nonce = UUID.randomUUID().toString();
            String timestamp = Long.toString(System.currentTimeMillis());
            String version = getXAuthAPIProperties().getProperty(XAUTH_VERSION);
            String signature = null;

            // signing
            String signBaseString = String.format("dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s",
                    devID, nonce, timestamp, uuid, version);
            try {
                // If signing or encoding fails, signature stays null and the URL is still built,
                // carrying the literal text "null" as xauth_signature.
                signature = calculateHMAC(signBaseString, getXAuthAPIProperties().getProperty(XAUTH_KEY));
                signature = URLEncoder.encode(signature, CHARSET_UTF8);
            } catch (SignatureException e) {
                TinyLoggerHub.instance.log(TAG, "Exception on generating HMAC signature", e);
            } catch (UnsupportedEncodingException e) {
                TinyLoggerHub.instance.log(TAG, "Error encoding signature", e);
            }

            // build final url with all parameters
            String urlParams = String.format("xauth_dev_id=%s&xauth_nonce=%s&xauth_ts=%s&xauth_v=%s&xauth_signature=%s&geo-position=%s",
                    devID, nonce, timestamp, version, signature, constructGeoPositionValue(location));
            url = PrefsUtil.concat(url, urlParams);
        }
        return url;
    }

    /**
     * Calculates the signature for the HMAC in XAuth.
     *
     * @param data  the given data
     * @param key   the given key
     *
     * @return the encoded data
     * @throws SignatureException on any error with the HMAC key or signature
     */
    public static String calculateHMAC(String data, String key) throws SignatureException {
        try {
            // Any failure, including a null key or a missing algorithm, is rethrown as a
            // SignatureException. The result is Base64 with no line wrapping.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(CHARSET_UTF8), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_UTF8));
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException(PrefsUtil.createBuilder("Failed to generate HMAC : ").append(e.getMessage()).toString());
        }
    }

    /**
     * Helper method to construct the geo-position portion of XAuth parameters.
     *
     * @param location  an instance of the location
     * @return the constructed geo-position value
     */
    public static String constructGeoPositionValue(final Location location) {
        // The format is "lat;long epu=accuracy", with accuracy in meters. For example,
        // "37.4;-122.1 epu=20.0" is then URL-encoded.
        String locationRaw = location.getLatitude() + ";" + location.getLongitude() + " epu=" + location.getAccuracy();

        try {
            return URLEncoder.encode(locationRaw.toString(), CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            TinyLoggerHub.instance.log(TAG, "Error encoding Geo-Position", e);
            return null;
        }
    }

    /**
     * Returns the XAuth keys needed for the API.
     *
     * @return the XAuth keys needed for the API
     */
    public static Properties getXAuthAPIProperties() {
        // The properties are loaded lazily and cached without synchronization, so concurrent first
        // calls may each load them. If loading returns null, it is retried on every call.
        if (yVideoApiKeys != null) {
            return yVideoApiKeys;
        }

        yVideoApiKeys = PropertiesLoader.loadProperties(PlayerConfig.instance);

        return yVideoApiKeys;
    }
}
