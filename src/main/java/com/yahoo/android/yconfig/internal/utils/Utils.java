/*
 * Stateless static string helpers: an empty check, a cookie header built from a CookieStore
 * through the private join, a value pulled from an "&"-separated cookie string, and a SHA-1 digest
 * rendered as lowercase hex through convertToHex and HEX_CHARS. Both isEmpty and toSHA1 treat null
 * like empty input and return "" for it.
 */
package com.yahoo.android.yconfig.internal.utils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {

    /**
     * Only null and zero length count as empty, so a string of spaces is not empty.
     */
    public static boolean isEmpty(String string) {
        return string == null || (string.equals(""));
    }

    /**
     * Get Cookie header string
     */
    public static String generateCookieHeader(CookieStore cookieStore) {
        String cookieHeader = "";
        if (cookieStore != null) {
            // A set collapses duplicate name=value pairs, and its iteration order is unspecified,
            // so the header's pair order can vary.
            Set<String> cookieList = new HashSet<>();

            List<HttpCookie> cookies = cookieStore.getCookies();
            for (HttpCookie cookie : cookies) {
                cookieList.add(cookie.getName() + "=" + cookie.getValue());
            }

            // Pairs are joined with ';' and no space, and an empty store yields "".
            cookieHeader = join(cookieList, ';');
        }

        return cookieHeader;
    }
    //helper method to join strings with a separator
    private static String join(Collection<?> cookieList, char ch) {
        StringBuilder sb = new StringBuilder("");
        int size = cookieList.size();
        int i = 0;
        for (Object obj : cookieList) {
            sb.append(obj.toString());
            i ++;
            // The separator goes only between items, so three pairs give "a=1;b=2;c=3".
            if (i < size) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Extract YUID from CookieString
     */
    public static String getYUID(String cookieStr) {
        //get yuid
        if (isEmpty(cookieStr)) {  // if cookie string is empty then return empty yuid
            return "";
        }

        String rawYUID = "";

        for (String eachCookie : cookieStr.split("&")) {
            // accepts both "l" and "L"
            if ((eachCookie.startsWith("l=") || eachCookie.startsWith("L=")) && eachCookie.length() >= 2) {
                rawYUID = eachCookie.substring(2);
            }
        }

        return rawYUID;
    }
   
    public static String toSHA1(String input) {
        MessageDigest md;
        if (isEmpty(input)) return "";
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash;
            md.update(input.getBytes("UTF-8"), 0, input.length());
            sha1hash = md.digest();
            return Utils.convertToHex(sha1hash);
        } catch (Exception e) {
            return "";
        }

    }


    static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The high nibble is written first; the mask drops sign bits from the int promotion,
            // so byte 0xA5 yields "a5".
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append(HEX_CHARS[halfbyte]);
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }


}
