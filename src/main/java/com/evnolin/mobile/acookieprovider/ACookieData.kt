/*
 * Holds a pair of raw cookie strings, parses each into an HttpCookie only when first read, and
 * edits the semicolon-separated attribute lists of such strings. Each string is split on ";" into
 * parts whose name is the text before the first "=", and parts are matched by name ignoring case.
 * The companion helpers drop or replace parts this way, and buildA1sCookieString uses them to
 * build an "A1S" cookie from the A1 string. toStringSet and fromStringSet convert the pair to and
 * from a string set.
 */
package com.evnolin.mobile.acookieprovider

import java.net.HttpCookie

class ACookieData(val a1CookieString: String, val a3CookieString: String) {

    /**
     * Parsed on first access, so a malformed string only throws when this property is first read.
     */
    val a1CookieHttpCookie: HttpCookie by lazy {
        parseHttpCookie(a1CookieString)
    }

    val a3CookieHttpCookie: HttpCookie by lazy {
        parseHttpCookie(a3CookieString)
    }

    /**
     * Worked example: "A1=abc; Path=/; HttpOnly" loses HttpOnly, giving "A1=abc; Path=/", then
     * loses A1, giving " Path=/"; the result is "A1S=abc; Path=/", with the value taken from the
     * parsed cookie.
     */
    fun buildA1sCookieString(): String {
        val a1 = "A1"
        val a1s = "A1S"
        var cookie = removeAttribute(a1CookieString, "HttpOnly")
        cookie = removeAttribute(cookie, a1)
        var a1sCookie = "$a1s=" + a1CookieHttpCookie.value
        if (cookie.isNotEmpty()) {
            val delimiter = ";"
            a1sCookie += delimiter + cookie
        }
        return a1sCookie
    }

    /**
     * A hash set keeps no order, which is why fromStringSet finds each cookie by prefix.
     */
    fun toStringSet(): Set<String> = hashSetOf(a1CookieString, a3CookieString)

    companion object {

        /**
         * Reads the set written by [toStringSet]; a set without both an A1 and an A3 cookie gives
         * null.
         */
        fun fromStringSet(cookies: Set<String>): ACookieData? {
            // This is a prefix test, so a string starting "A1S" also matches, and firstOrNull then
            // takes whichever the set yields first.
            val a1 = cookies.firstOrNull { it.startsWith("A1") }
            val a3 = cookies.firstOrNull { it.startsWith("A3") }
            return if (a1 != null && a3 != null) ACookieData(a1, a3) else null
        }

        fun updateAttributeInCookieString(cookieString: String, attributeName: String, attributeValue: String): String =
            setAttribute(cookieString.split(";").filter { it.trim().isNotEmpty() }, attributeName, attributeValue)

        private fun parseHttpCookie(cookieString: String): HttpCookie {
            val cookieValue = "Set-Cookie: $cookieString"
            // The "Set-Cookie:" prefix makes HttpCookie.parse read the string as a header, and
            // only the first parsed cookie is kept.
            return HttpCookie.parse(cookieValue)[0]
        }

        fun removeAttribute(cookieString: String, attributeNameToRemove: String): String {
            val list = cookieString.split(";").filter { it.trim().isNotEmpty() }
            val newCookie = StringBuilder()
            list.forEach { attr ->
                val attrName = attr.split("=")[0]
                if (!attrName.trim().equals(attributeNameToRemove, ignoreCase = true)) {
                    newCookie.append("$attr;")
                }
            }
            // Drops the trailing delimiter; if every part was removed, the result is empty.
            return newCookie.toString().removeSuffix(";")
        }

        fun setAttribute(
            currentCookieParts: List<String>,
            attributeName: String,
            attributeValue: String
        ): String {
            var attributeFound = false
            val newCookie = StringBuilder()
            currentCookieParts.forEach { attr ->
                val attrName = attr.split("=")[0]
                if (attrName.trim().equals(attributeName, ignoreCase = true)) {
                    // The untrimmed name is kept, so " Path=/" set to "/x" becomes " Path=/x;" and
                    // the original spacing survives.
                    newCookie.append("$attrName=$attributeValue;")
                    attributeFound = true
                } else {
                    newCookie.append("$attr;")
                }
            }
            if (!attributeFound) {
                // A missing attribute is appended with a leading space: ["A1=abc"] with Domain=d
                // gives "A1=abc; Domain=d".
                newCookie.append(" $attributeName=$attributeValue;")
            }
            return newCookie.toString().removeSuffix(";")
        }
    }
}
