package com.yahoo.android.vemodule.utils

import java.net.HttpCookie

object CookieUtils {

    /**
     * @return boolean value `true` if a B cookie is found in the list.
     */
    fun containsBCookie(cookies: List<HttpCookie>?): Boolean {
        // Null and empty lists both return false.
        if (cookies.isNullOrEmpty()) return false
        var b = false
        for (cookie in cookies) {
            when (cookie.name) {
                "B" -> b = true
            }
        }
        return b
    }

    /**
     * @return boolean value `true` if both Y and T cookies are found in the list.
     */
    fun containsYTCookies(cookies: List<HttpCookie>?): Boolean {
        if (cookies.isNullOrEmpty()) return false
        var y = false
        var t = false
        for (cookie in cookies) {
            when (cookie.name) {
                "Y" -> y = true
                "T" -> t = true
            }
        }
        // Both names must appear; a list holding only Y, or only T, returns false.
        return y && t
    }

    /**
     * Utility to format a list of cookies into a String that can be passed to an HTTP Header.
     *
     * @param cookies list of cookies to format.
     * @return a formatted String.
     */
    fun formatCookiesString(cookies: List<HttpCookie>): String {
        val cookiesBuilder = StringBuilder()
        for (cookie in cookies) {
            // Each pair ends with ';', e.g. B=x and Y=y give "B=x;Y=y;", with a trailing
            // separator.
            cookiesBuilder.append(cookie.name).append("=")
            cookiesBuilder.append(cookie.value).append(";")
        }
        return cookiesBuilder.toString()
    }

    /**
     * Utility to parse a string of cookies into a list of Cookies.
     *
     * @param cookieString The cookies string to parse.
     * @return List of Cookies.
     */
    fun parseCookieString(cookieString: String): List<HttpCookie> {
        val cookies: MutableList<HttpCookie> = ArrayList()
        // All spaces are removed before splitting, so "a=1; b=2" becomes tokens "a=1" and "b=2";
        // spaces inside values are lost too.
        val tokens = cookieString.replace(" ", "").split(';')
        for (token in tokens) {
            // HttpCookie.parse rejects empty strings, e.g. after a trailing ';'
            if (token.isNotEmpty()) {
                cookies.addAll(HttpCookie.parse(token))
            }
        }
        return cookies
    }

}
