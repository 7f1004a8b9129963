/*
 * Converts an account's stored cookie JSON into HttpCookie objects, and joins cookies into a
 * single Cookie header value. Both classes hold only static methods and cannot be instantiated.
 */
package com.evnolin.portkey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the sign-in library. */
final class Utils {

    private Utils() {
    }

    /** The cookies of an account are stored as a JSON array of objects with name and value. */
    static final class CookieUtils {

        private CookieUtils() {
        }

        /** An empty or unreadable value gives an empty list. */
        static List<HttpCookie> parseJsonToCookieList(String json) {
            List<HttpCookie> cookies = new ArrayList<>();
            if (json == null || json.isEmpty()) {
                return cookies;
            }
            try {
                JSONArray array = new JSONArray(json);
                // Example: [{"name":"a","value":"1"}] yields one cookie a=1. An entry that is not
                // an object, that lacks name or value, or that HttpCookie.parse rejects discards
                // the whole list.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cookie = array.getJSONObject(i);
                    cookies.add(HttpCookie.parse(cookie.getString("name") + "=" + cookie.getString("value")).get(0));
                }
            } catch (JSONException | IllegalArgumentException e) {
                return new ArrayList<>();
            }
            return cookies;
        }

        /** The cookies as one Cookie header value, "name=value; name=value". */
        static String formatCookieListToString(List<HttpCookie> cookies) {
            StringBuilder header = new StringBuilder();
            for (HttpCookie cookie : cookies) {
                // The separator goes before every cookie except the first, so an empty list gives
                // an empty string and one cookie gives just "a=1".
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.getName()).append('=').append(cookie.getValue());
            }
            return header.toString();
        }
    }
}
