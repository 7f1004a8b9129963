/*
 * Builds signed and encoded strings for requests and lazily loads one shared Properties object.
 * The HMAC method and the location encoder are stateless. Only the properties loader keeps state,
 * in a static field that a lock on the class guards.
 */
package app.display;

import android.location.Location;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sapi.mediaitem.fetch.ResourceIds;
import app.player.config.PlayerConfig;

public class AuthUtils {
    /**
     * Stays null until the first loadProperties call, and from then on holds the object that every
     * later call returns.
     */
    public static Properties cachedProperties = null;

    /**
     * Computes the Base64 encoded HmacSHA1 signature of the message with the given secret.
     */
    public static String hmacSha1(String message, String secret) throws SignatureException {
        try {
            // A null secret throws NullPointerException here, which the catch below turns into a
            // SignatureException like any other failure.
            SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 text on one line, so the signature can be placed in a
            // single header or query value.
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            // Only the message of the original exception is carried over into the
            // SignatureException.
            throw new SignatureException(new StringBuilder("Failed to generate HMAC : ").append(e.getMessage()).toString());
        }
    }

    /**
     * Joins latitude and longitude with ";" and appends " epu=" plus the accuracy. For example,
     * latitude 1.5, longitude 2.0 and accuracy 3.0 give "1.5;2.0 epu=3.0", which URL-encodes to
     * "1.5%3B2.0+epu%3D3.0". A null location throws NullPointerException.
     */
    public static String encodeLocation(Location location) {
        String locationStr = location.getLatitude() + ";" +
                location.getLongitude() +
                " epu=" + location.getAccuracy();

        try {
            return URLEncoder.encode(locationStr.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // just swallow this exception
        }
        // Reached only when the UTF-8 encoding is not supported.
        return null;
    }

    /**
     * Loads and caches the properties from the yvideo_api_key raw resource
     */
    public static Properties loadProperties(PlayerConfig playerConfig) {
        // Holding the class lock across the check and the load means concurrent first callers
        // trigger only one load.
        synchronized (AuthUtils.class) {
            if (cachedProperties != null) {
                return cachedProperties;
            }
            try {
                // The field is set before loading starts, so if an IOException occurs, a partly
                // filled or empty Properties object is cached and returned, and no later call
                // tries the load again.
                cachedProperties = new Properties();
                InputStream inputStream = playerConfig.contextHolder.getContext().getResources().openRawResource(ResourceIds.yvideo_api_key);
                cachedProperties.load(inputStream);
            } catch (IOException ignore) {
                // the cached properties stay as far as they were loaded
            }
            return cachedProperties;
        }
    }
}
