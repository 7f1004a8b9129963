/*
 * Describes one curated recommendation item and turns an org.json array of such items into typed
 * objects with Gson, using the serialized name on each field.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

data class CuratedRecommendation(
    @SerializedName("id") val id: String?,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("deeplink") val deeplink: String?
) {
    companion object {
        // Malformed JSON yields an empty list instead of an exception.
        fun fromJson(jsonArray: JSONArray): List<CuratedRecommendation> {
            return try {
                val listType = object : TypeToken<List<CuratedRecommendation?>?>() {}.getType()
                // Gson cannot read an org.json JSONArray directly, so the array is written back to
                // text and parsed again; fields absent from the JSON come back as null, or as 0
                // for the integer fields.
                Gson().fromJson<List<CuratedRecommendation>>(jsonArray.toString(), listType)
            } catch (e: JsonSyntaxException) {
                emptyList()
            }
        }
    }
}
