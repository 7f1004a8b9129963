package com.yahoo.data.bcookieprovider.util;

import com.yahoo.data.bcookieprovider.internal.Constants;

import java.net.HttpCookie;
import java.security.MessageDigest;

public class Utils {

    public static boolean isEmpty(String string) {
        return (string == null || string.equals(""));
    }

    public static boolean isEmpty(int string) {
        return string == 0;
    }

    /**
     * Creates a cookie for the .yahoo.com domain.
     *
     * @param name The name of the cookie
     * @param value The value of the cookie
     * @param maxAgeSeconds The time in seconds when the cookie expires
     * @return the cookie
     */
    public static HttpCookie generateHTTPCookieObject(String name, String value, long maxAgeSeconds) {
        HttpCookie cookie = new HttpCookie(name, value);
            //the local domain starts with a . (see HttpCookie.domainMatches)
            cookie.setDomain(".yahoo.com");
        cookie.setPath("/");
        cookie.setMaxAge(maxAgeSeconds);

        return cookie;
    }

    /**
     *
     * @param name The name of the cookie
     * @param value The value of the cookie
     * @param domain The domain of the cookie
     * @param maxAgeSeconds The time in seconds when the cookie expires
     * @return the cookie
     */
    public static HttpCookie generateHTTPCookieObject(String name, String value, String domain, long maxAgeSeconds) {
        HttpCookie cookie = new HttpCookie(name, value);
        // The domain is used as given; a caller passing ".yahoo.com" gets the same cookie as the
        // three-argument overload.
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setMaxAge(maxAgeSeconds);

        return cookie;
    }

    public static boolean isCookieSame(HttpCookie cookie1, HttpCookie cookie2) {
        if(cookie1 == null && cookie2 == null) return true;
        if(cookie1 == null || cookie2 == null) return false;
        // Only name and value are compared; domain, path and expiry are ignored, and a null value
        // throws.
        boolean retVal = cookie1.getName().equals(cookie2.getName()) &&
                cookie1.getValue().equals(cookie2.getValue());

        return retVal;
    }

    public static boolean checkCookieDomainAndExpiry(HttpCookie cookie) {
        boolean retVal = false;
        if(cookie == null) {
            return retVal;
        }
        // Exact match, case-sensitive, so "yahoo.com" without the dot or a cookie with a null
        // domain fails.
        retVal = ".yahoo.com".equals(cookie.getDomain())  && !cookie.hasExpired();
        return retVal;
    }

    /**
     * Generate a SHA1 hash key as a hex string, or "" on failure.
     * @param text
     * @return the hex digest
     */
    public static String toSHA1(String text) {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            // A null text throws here and is caught below, so the method returns "" instead of
            // throwing.
            byte[] bytes = text.getBytes("UTF-8");
            crypt.update(bytes, 0, bytes.length);
            byte[] digest = crypt.digest();

            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex characters, high nibble first, so a 20-byte SHA-1
                // digest gives 40 characters. Masking with 0x0f keeps a negative byte from
                // indexing out of range.
                builder.append(Constants.HEX_CHARS[(b >> 4) & 0x0f]);
                builder.append(Constants.HEX_CHARS[b & 0x0f]);
            }
            sha1 = builder.toString();

        } catch (Exception e){
            // fall through and return an empty hash
        }
        return sha1;

    }
}
