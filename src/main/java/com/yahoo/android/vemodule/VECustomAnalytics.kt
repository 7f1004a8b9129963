/*
 * Callers fill the public map directly; looking up an unknown uuid returns null.
 */
package com.yahoo.android.vemodule

/**
 * Custom analytics parameters kept per video uuid.
 */
class VECustomAnalytics {
    val customAnalytics = mutableMapOf<String, Map<String, String>>()

    fun getCustomAnalytics(uuid: String): Map<String, String>? = customAnalytics[uuid]
}
