/*
 * Walks the map, not the enum: the text of each key is replaced at every occurrence, and macros
 * missing from the map stay in the URL.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider

import java.net.URLEncoder

/**
 * VAST macros that tracking URLs may carry; each is replaced by its value, URL-encoded.
 */
enum class VastMacros(val macro: String) {
    CACHEBUSTING("[CACHEBUSTING]"),
    CONTENTPLAYHEAD("[CONTENTPLAYHEAD]"),
    ASSETURI("[ASSETURI]"),
    ERROR("[ERRORCODE]");

    companion object {
        @JvmStatic
        fun replaceMacros(url: String, macroMap: Map<String, String>): String {
            var result = url
            for ((macro, value) in macroMap) {
                // Encoding turns "a b" into "a+b" and brackets into %5B and %5D, so an inserted
                // value cannot form a bracketed macro for a later key.
                result = result.replace(macro, URLEncoder.encode(value, "UTF-8"))
            }
            return result
        }
    }
}
