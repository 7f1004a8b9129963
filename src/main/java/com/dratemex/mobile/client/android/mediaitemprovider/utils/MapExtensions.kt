/*
 * Merges maps into a new LinkedHashMap in order; later maps overwrite earlier values for shared
 * keys.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.utils

fun <K, V> Map<K, V>.combineWith(vararg otherMaps: Map<K, V>): Map<K, V> =
    LinkedHashMap<K, V>().apply {
        putAll(this@combineWith)
        otherMaps.forEach { putAll(it) }
    }
