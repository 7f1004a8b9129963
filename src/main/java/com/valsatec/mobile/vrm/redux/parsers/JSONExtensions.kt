/*
 * Adds lazy, per-index iteration over a JSONArray and an optional string lookup on JSONObject.
 */
package com.valsatec.mobile.vrm.redux.parsers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal fun <T> JSONArray.asSequence(chooser: JSONArray.(Int) -> T): Sequence<T> = object : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var index = 0
        override fun next() = chooser(index++)
        // Each iterator() call starts a fresh index at zero, so the sequence can be iterated
        // again.
        override fun hasNext() = index < length()
    }
}

@Throws(JSONException::class)
internal fun JSONObject.nullString(key: String): String? =
    if (has(key)) {
        this.getString(key)
    } else {
        null
    }
